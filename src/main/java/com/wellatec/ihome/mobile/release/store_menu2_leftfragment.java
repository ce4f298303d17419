/*
 * Side panel of store categories for the store_menu2_one screen: onCreateView builds the panel
 * through FloatingDragger and wires a main entry and seven category rows to click listeners. Each
 * click records the chosen category in the shared MyfareApp state and sends the category title to
 * the host through store_transfer_msg. It then replaces the fragment in center_frame with a new
 * store_menu2_list built from a Bundle of filters and calls showLeft on the host. The host must
 * implement store_transfer_msg, checked in onAttach, and be a store_menu2_one, which every click
 * casts to.
 */
package com.wellatec.ihome.mobile.release;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import tool.FloatingDragger;

public class store_menu2_leftfragment extends Fragment implements store_transfer_msg
{
	/**
	 * The host activity, set in onAttach; every click listener sends its title through it, so
	 * clicks rely on attach having run first.
	 */
	private store_transfer_msg 	store_transfer_msg_Listener;

	/**
	 * Shared application state whose sFcls this panel writes and whose sFcity it reads; set in
	 * onCreateView, before any view it wires can be clicked.
	 */
	MyfareApp globalVariable ;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// inflater and container are not used; the panel's view comes from FloatingDragger's
		// getView.
		View view = new FloatingDragger(getContext(), R.layout.store_menu1_leftfragment).getView() ;
        globalVariable = (MyfareApp) getActivity().getApplicationContext();

		mainPage = (LinearLayout) view.findViewById(R.id.mainPage);

        //商店種類按鈕
		lt_cls2 = (LinearLayout) view.findViewById(R.id.iv_cls2);
		lt_cls3 = (LinearLayout) view.findViewById(R.id.iv_cls3);
		lt_cls4 = (LinearLayout) view.findViewById(R.id.iv_cls4);
		lt_cls5 = (LinearLayout) view.findViewById(R.id.iv_cls5);
		lt_cls6 = (LinearLayout) view.findViewById(R.id.iv_cls6);
		lt_cls7 = (LinearLayout) view.findViewById(R.id.iv_cls7);
		lt_cls8 = (LinearLayout) view.findViewById(R.id.iv_cls8);

		mainPage.setOnClickListener(btmainPageListener);
		lt_cls2.setOnClickListener(btcls2Listener);
		lt_cls3.setOnClickListener(btcls3Listener);
		lt_cls4.setOnClickListener(btcls4Listener);
		lt_cls5.setOnClickListener(btcls5Listener);
		lt_cls6.setOnClickListener(btcls6Listener);
		lt_cls7.setOnClickListener(btcls7Listener);
		lt_cls8.setOnClickListener(btcls8Listener);

		return view ;
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Runs before onCreateView, so a host that does not implement store_transfer_msg fails here
	 * with ClassCastException rather than at the first click.
	 */
	@Override
	public void onAttach(Activity activity)
	{
		try
		{
			store_transfer_msg_Listener = (store_transfer_msg) activity;
		} catch (Exception e)
		{
			throw new ClassCastException(activity.toString() + "must implement mbtnListener");
		}
		super.onAttach(activity);
	}

	/**
	 * Messages sent to this fragment are ignored; the panel only sends titles to its host.
	 */
	@Override
	public void storetransfermsg(String msg) {

	}
	//=================================================按鈕=============================================================================
	private LinearLayout lt_cls1,lt_cls2,lt_cls3,lt_cls4,lt_cls5,lt_cls6,lt_cls7,lt_cls8,mainPage;
	/**
	 * The main entry sets the shared category to "0" but builds the list with fkey, fcls and fcity
	 * all empty, and it does not read sFcity.
	 */
	private View.OnClickListener btmainPageListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v) {
			globalVariable.sFcls = "0";
			// getString and getActivity below need the fragment to still be attached when the
			// click arrives.
			store_transfer_msg_Listener.storetransfermsg(getString(R.string.LeftTilte_1));

			Bundle bundle = new Bundle();
			bundle.putString("fkey","");
			bundle.putString("fcls","");
			bundle.putString("fcity","");//fkey是搜尋的關鍵,fcls是商店種類,fcity是縣市

			// newInstance receives the filter Bundle; the new list stays in center_frame until
			// another click replaces it.
			store_menu2_list newItem = store_menu2_list.newInstance(bundle);

			FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
			FragmentTransaction ft = fragmentManager.beginTransaction();
			ft.replace(R.id.center_frame, newItem);

			// commit only schedules the replacement, so showLeft on the next line runs before the
			// new list is shown; the host is cast to store_menu2_one there, and any other host
			// activity throws ClassCastException.
			ft.commit();
			((store_menu2_one) store_menu2_leftfragment.this.getActivity()).showLeft();
		}
	};

	/**
	 * Stores "2" in sFcls, sends the matching title and passes fcls "2" with fcity one below the
	 * shared sFcity, so a stored 3 is sent as "2"; listeners cls3 to cls8 repeat this with their
	 * own code and title.
	 */
	private View.OnClickListener btcls2Listener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v) {
			globalVariable.sFcls = "2";
			store_transfer_msg_Listener.storetransfermsg(getString(R.string.LeftTilte_2));

			Bundle bundle = new Bundle();
			bundle.putString("fkey","");
			bundle.putString("fcls","2");
			// The offset is applied on every category click, so a stored sFcity of 0 would be sent
			// as "-1".
			bundle.putString("fcity",String.valueOf( globalVariable.sFcity -1));

			store_menu2_list newItem = store_menu2_list.newInstance(bundle);

			FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
			FragmentTransaction ft = fragmentManager.beginTransaction();
			ft.replace(R.id.center_frame, newItem);

			ft.commit();
			((store_menu2_one) store_menu2_leftfragment.this.getActivity()).showLeft();
		}
	};

	private View.OnClickListener btcls3Listener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v) {
			globalVariable.sFcls = "3";
			store_transfer_msg_Listener.storetransfermsg(getString(R.string.LeftTilte_3));

			Bundle bundle = new Bundle();
			bundle.putString("fkey","");
			bundle.putString("fcls","3");
			bundle.putString("fcity",String.valueOf( globalVariable.sFcity -1));

			store_menu2_list newItem = store_menu2_list.newInstance(bundle);

			FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
			FragmentTransaction ft = fragmentManager.beginTransaction();
			ft.replace(R.id.center_frame, newItem);

			ft.commit();
			((store_menu2_one) store_menu2_leftfragment.this.getActivity()).showLeft();
		}
	};

	private View.OnClickListener btcls4Listener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v) {
			globalVariable.sFcls = "4";
			store_transfer_msg_Listener.storetransfermsg(getString(R.string.LeftTilte_4));

			Bundle bundle = new Bundle();
			bundle.putString("fkey","");
			bundle.putString("fcls","4");
			bundle.putString("fcity",String.valueOf( globalVariable.sFcity -1));

			store_menu2_list newItem = store_menu2_list.newInstance(bundle);

			FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
			FragmentTransaction ft = fragmentManager.beginTransaction();
			ft.replace(R.id.center_frame, newItem);

			ft.commit();
			((store_menu2_one) store_menu2_leftfragment.this.getActivity()).showLeft();
		}
	};

	private View.OnClickListener btcls5Listener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v) {
			globalVariable.sFcls = "5";
			store_transfer_msg_Listener.storetransfermsg(getString(R.string.LeftTilte_5));

			Bundle bundle = new Bundle();
			bundle.putString("fkey","");
			bundle.putString("fcls","5");
			bundle.putString("fcity",String.valueOf( globalVariable.sFcity -1));

			store_menu2_list newItem = store_menu2_list.newInstance(bundle);

			FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
			FragmentTransaction ft = fragmentManager.beginTransaction();
			ft.replace(R.id.center_frame, newItem);

			ft.commit();
			((store_menu2_one) store_menu2_leftfragment.this.getActivity()).showLeft();
		}
	};

	private View.OnClickListener btcls6Listener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v) {
			globalVariable.sFcls = "6";
			store_transfer_msg_Listener.storetransfermsg(getString(R.string.LeftTilte_6));

			Bundle bundle = new Bundle();
			bundle.putString("fkey","");
			bundle.putString("fcls","6");
			bundle.putString("fcity",String.valueOf( globalVariable.sFcity -1));

			store_menu2_list newItem = store_menu2_list.newInstance(bundle);

			FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
			FragmentTransaction ft = fragmentManager.beginTransaction();
			ft.replace(R.id.center_frame, newItem);

			ft.commit();
			((store_menu2_one) store_menu2_leftfragment.this.getActivity()).showLeft();
		}
	};

	private View.OnClickListener btcls7Listener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v) {
			globalVariable.sFcls = "7";
			store_transfer_msg_Listener.storetransfermsg(getString(R.string.LeftTilte_7));

			Bundle bundle = new Bundle();
			bundle.putString("fkey","");
			bundle.putString("fcls","7");
			bundle.putString("fcity",String.valueOf( globalVariable.sFcity -1));

			store_menu2_list newItem = store_menu2_list.newInstance(bundle);

			FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
			FragmentTransaction ft = fragmentManager.beginTransaction();
			ft.replace(R.id.center_frame, newItem);

			ft.commit();
			((store_menu2_one) store_menu2_leftfragment.this.getActivity()).showLeft();
		}
	};

	/**
	 * Last category, code "8"; adding another category needs a new row id, a listener like this
	 * one and a setOnClickListener call in onCreateView.
	 */
	private View.OnClickListener btcls8Listener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v) {
			globalVariable.sFcls = "8";
			store_transfer_msg_Listener.storetransfermsg(getString(R.string.LeftTilte_8));

			Bundle bundle = new Bundle();
			bundle.putString("fkey","");
			bundle.putString("fcls","8");
			bundle.putString("fcity",String.valueOf( globalVariable.sFcity -1));

			store_menu2_list newItem = store_menu2_list.newInstance(bundle);

			FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
			FragmentTransaction ft = fragmentManager.beginTransaction();
			ft.replace(R.id.center_frame, newItem);

			ft.commit();
			((store_menu2_one) store_menu2_leftfragment.this.getActivity()).showLeft();
		}
	};


}
