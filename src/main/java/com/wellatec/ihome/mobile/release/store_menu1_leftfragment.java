/*
 * Shows a side menu of eight store categories and loads a store list into the host activity's
 * center frame for the row that is tapped. onCreateView looks up the rows and gives each one a
 * click listener. Each listener records the chosen category on the MyfareApp application object
 * and sends a title string to the host activity through store_transfer_msg. It then puts fkey,
 * fcls and fcity into a Bundle, replaces center_frame with store_menu1_list.newInstance(bundle),
 * and calls showLeft on the host. The host activity must implement store_transfer_msg, which
 * onAttach checks, and must be a store_menu1_one for the showLeft cast to succeed.
 */
package com.wellatec.ihome.mobile.release;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import tool.FloatingDragger;

public class store_menu1_leftfragment extends Fragment implements store_transfer_msg
{
    /**
     * Set in onAttach from the host activity. Every click listener calls it, so clicks depend on
     * the fragment having been attached first.
     */
    private store_transfer_msg store_transfer_msg_Listener;

    /**
     * These eight rows are looked up in onCreateView. The lt_clsN fields are bound to the iv_clsN
     * ids.
     */
    private LinearLayout mainPage;
    private LinearLayout lt_cls2;
    private LinearLayout lt_cls3;
    private LinearLayout lt_cls4;
    private LinearLayout lt_cls5;
    private LinearLayout lt_cls6;
    private LinearLayout lt_cls7;
    private LinearLayout lt_cls8;

    public store_menu1_leftfragment()
    {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The view from FloatingDragger's getView is searched for the rows below and is returned
        // as this fragment's view.
        View view = new FloatingDragger(getContext(), R.layout.store_menu1_leftfragment).getView();

        mainPage=(LinearLayout)view.findViewById(R.id.mainPage);
        lt_cls2=(LinearLayout)view.findViewById(R.id.iv_cls2);
        lt_cls3=(LinearLayout)view.findViewById(R.id.iv_cls3);
        lt_cls4=(LinearLayout)view.findViewById(R.id.iv_cls4);
        lt_cls5=(LinearLayout)view.findViewById(R.id.iv_cls5);
        lt_cls6=(LinearLayout)view.findViewById(R.id.iv_cls6);
        lt_cls7=(LinearLayout)view.findViewById(R.id.iv_cls7);
        lt_cls8=(LinearLayout)view.findViewById(R.id.iv_cls8);

        // Each row has its own listener. Apart from the main page row, the listeners differ only
        // in the category value and the title resource they use.
        mainPage.setOnClickListener(btmainPageListener);
        lt_cls2.setOnClickListener(btcls2Listener);
        lt_cls3.setOnClickListener(btcls3Listener);
        lt_cls4.setOnClickListener(btcls4Listener);
        lt_cls5.setOnClickListener(btcls5Listener);
        lt_cls6.setOnClickListener(btcls6Listener);
        lt_cls7.setOnClickListener(btcls7Listener);
        lt_cls8.setOnClickListener(btcls8Listener);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity)
    {

        // The cast runs before super.onAttach. An activity that does not implement
        // store_transfer_msg fails here with a ClassCastException that carries its toString.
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
     * The main page listener stores sFcls "0" but puts empty fcls and fcity in the bundle.
     * newInstance then turns the empty fcity into "-1", so the request carries no category.
     */
    private View.OnClickListener btmainPageListener =new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            MyfareApp myfare=(MyfareApp) getActivity().getApplicationContext();
            myfare.sFcls="0";
            store_transfer_msg_Listener.storetransfermsg(getString(R.string.LeftTilte_1));
            // These keys must match the ones store_menu1_list.newInstance reads: fkey, fcls and
            // fcity. fkey is taken from the global MyfareApp value and is not changed here.
            Bundle bundle = new Bundle();
            bundle.putString("fkey", myfare.sFkey);
            bundle.putString("fcls", "");
            bundle.putString("fcity", "");
            Fragment fragment = store_menu1_list.newInstance(bundle);
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            // replace removes whatever fragment currently fills center_frame. Nothing is added to
            // the back stack, so Back does not return to the previous list.
            transaction.replace(R.id.center_frame, fragment);
            transaction.commit();
            ((store_menu1_one)getActivity()).showLeft();
        }
    };

    /**
     * The category listeners share one flow. sFcls and fcls get the same number, and fcity is
     * derived from the global sFcity.
     */
    private View.OnClickListener btcls2Listener =new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            MyfareApp myfare=(MyfareApp) getActivity().getApplicationContext();
            myfare.sFcls="2";
            store_transfer_msg_Listener.storetransfermsg(getString(R.string.LeftTilte_2));
            Bundle bundle = new Bundle();
            bundle.putString("fkey", myfare.sFkey);
            bundle.putString("fcls", "2");
            // fcity is sFcity minus one, written as text. For example, sFcity 3 gives "2" and
            // sFcity 0 gives "-1".
            bundle.putString("fcity", String.valueOf(myfare.sFcity-1));
            Fragment fragment = store_menu1_list.newInstance(bundle);
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.center_frame, fragment);
            transaction.commit();
            ((store_menu1_one)getActivity()).showLeft();
        }
    };

    /**
     * Same flow as btcls2Listener, with category "3" and title LeftTilte_3.
     */
    private View.OnClickListener btcls3Listener =new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            MyfareApp myfare=(MyfareApp) getActivity().getApplicationContext();
            myfare.sFcls="3";
            store_transfer_msg_Listener.storetransfermsg(getString(R.string.LeftTilte_3));
            Bundle bundle = new Bundle();
            bundle.putString("fkey", myfare.sFkey);
            bundle.putString("fcls", "3");
            bundle.putString("fcity", String.valueOf(myfare.sFcity-1));
            Fragment fragment = store_menu1_list.newInstance(bundle);
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.center_frame, fragment);
            transaction.commit();
            ((store_menu1_one)getActivity()).showLeft();
        }
    };

    /**
     * Same flow, with category "4" and title LeftTilte_4.
     */
    private View.OnClickListener btcls4Listener =new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            MyfareApp myfare=(MyfareApp) getActivity().getApplicationContext();
            myfare.sFcls="4";
            store_transfer_msg_Listener.storetransfermsg(getString(R.string.LeftTilte_4));

            Bundle bundle = new Bundle();
            bundle.putString("fkey", myfare.sFkey);
            bundle.putString("fcls", "4");
            bundle.putString("fcity", String.valueOf(myfare.sFcity-1));
            Fragment fragment = store_menu1_list.newInstance(bundle);
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.center_frame, fragment);
            transaction.commit();
            ((store_menu1_one)getActivity()).showLeft();
        }
    };

    /**
     * Same flow, with category "5" and title LeftTilte_5.
     */
    private View.OnClickListener btcls5Listener =new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            MyfareApp myfare=(MyfareApp) getActivity().getApplicationContext();
            myfare.sFcls="5";
            store_transfer_msg_Listener.storetransfermsg(getString(R.string.LeftTilte_5));
            Bundle bundle = new Bundle();
            bundle.putString("fkey", myfare.sFkey);
            bundle.putString("fcls", "5");
            bundle.putString("fcity", String.valueOf(myfare.sFcity-1));
            Fragment fragment = store_menu1_list.newInstance(bundle);
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.center_frame, fragment);
            transaction.commit();
            ((store_menu1_one)getActivity()).showLeft();
        }
    };

    /**
     * Same flow, with category "6" and title LeftTilte_6.
     */
    private View.OnClickListener btcls6Listener =new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            MyfareApp myfare=(MyfareApp) getActivity().getApplicationContext();
            myfare.sFcls="6";
            store_transfer_msg_Listener.storetransfermsg(getString(R.string.LeftTilte_6));
            Bundle bundle = new Bundle();
            bundle.putString("fkey", myfare.sFkey);
            bundle.putString("fcls", "6");
            bundle.putString("fcity", String.valueOf(myfare.sFcity-1));
            Fragment fragment = store_menu1_list.newInstance(bundle);
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.center_frame, fragment);
            transaction.commit();
            ((store_menu1_one)getActivity()).showLeft();
        }
    };

    /**
     * Same flow, with category "7" and title LeftTilte_7.
     */
    private View.OnClickListener btcls7Listener =new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            MyfareApp myfare=(MyfareApp) getActivity().getApplicationContext();
            myfare.sFcls="7";
            store_transfer_msg_Listener.storetransfermsg(getString(R.string.LeftTilte_7));
            Bundle bundle = new Bundle();
            bundle.putString("fkey", myfare.sFkey);
            bundle.putString("fcls", "7");
            bundle.putString("fcity", String.valueOf(myfare.sFcity-1));
            Fragment fragment = store_menu1_list.newInstance(bundle);
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.center_frame, fragment);
            transaction.commit();
            ((store_menu1_one)getActivity()).showLeft();
        }
    };

    /**
     * Same flow, with category "8" and title LeftTilte_8. This is the last row wired in
     * onCreateView.
     */
    private View.OnClickListener btcls8Listener =new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            MyfareApp myfare=(MyfareApp) getActivity().getApplicationContext();
            myfare.sFcls="8";
            store_transfer_msg_Listener.storetransfermsg(getString(R.string.LeftTilte_8));
            Bundle bundle = new Bundle();
            bundle.putString("fkey", myfare.sFkey);
            bundle.putString("fcls", "8");
            bundle.putString("fcity", String.valueOf(myfare.sFcity-1));
            Fragment fragment = store_menu1_list.newInstance(bundle);
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.center_frame, fragment);
            transaction.commit();
            ((store_menu1_one)getActivity()).showLeft();
        }
    };

    /**
     * The body is empty. This fragment sends messages to the activity's listener rather than
     * acting on calls made to itself.
     */
    @Override
    public void storetransfermsg(String url)
    {

    }

}
