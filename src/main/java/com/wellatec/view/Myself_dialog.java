/*
 * Builds a title-less dialog from the myself_dialog layout, which holds an edit field, an error
 * text and four clickable views. A caller registers up to four click listeners through the
 * Builder's setbuttonN methods, then calls create. Create inflates the layout, sets it as the
 * dialog's content and wires each registered listener to its view. It also stores the edit field
 * and error text in public Builder fields, so the caller can read input or show errors once the
 * dialog exists.
 */
package com.wellatec.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellatec.ihome.mobile.release.R;

public class Myself_dialog extends Dialog {
	
	public Myself_dialog(Context context) {
		super(context);

	}
	
	public Myself_dialog(Context context,int theme){
		super(context, theme);
		
	}
	
	
	
	/**
	 * Collects listeners before the dialog exists, so create must run after all setbuttonN calls
	 * for them to take effect.
	 */
	public static class Builder {
		private Context context;
		private String message;
		/**
		 * Every setbuttonN overload writes this one field, so only the text from the last call
		 * made is kept.
		 */
		private String buttontext;
		private OnClickListener button1clicklistener ;
		private OnClickListener button2clicklistener ;
		private OnClickListener button3clicklistener ;
		private OnClickListener button4clicklistener ;
		/**
		 * Both stay null until create runs, and each later create call points them at the newest
		 * dialog's views.
		 */
		public EditText edtext ;
		public TextView errortext;
		public Builder(Context context) {
			this.context = context;
		}

		public Builder setbutton1(String buttontext, OnClickListener listener) {
			this.buttontext = buttontext;
			this.button1clicklistener = listener; 
			return this;
		}
		
		public Builder setbutton1(int buttontext, OnClickListener listener) {
			this.buttontext = (String) context.getText(buttontext);
			this.button1clicklistener = listener;
			return this;
		}
		public Builder setbutton2(String buttontext, OnClickListener listener) {
			this.buttontext = buttontext;
			this.button2clicklistener = listener; 
			return this;
		}
		
		public Builder setbutton2(int textId, OnClickListener listener) {
			this.buttontext = (String) context.getText(textId);
			this.button2clicklistener = listener;
			return this;
		}
		public Builder setbutton3(String buttontext, OnClickListener listener) {
			this.buttontext = buttontext;
			this.button3clicklistener = listener; 
			return this;
		}
		
		public Builder setbutton3(int textId, OnClickListener listener) {
			this.buttontext = (String) context.getText(textId);
			this.button3clicklistener = listener;
			return this;
		}
		public Builder setbutton4(String buttontext, OnClickListener listener) {
			this.buttontext = buttontext;
			this.button4clicklistener = listener; 
			return this;
		}
		
		public Builder setbutton4(int textId, OnClickListener listener) {
			this.buttontext = (String) context.getText(textId);
			this.button4clicklistener = listener;
			return this;
		}

		public Myself_dialog create() {
			
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final Myself_dialog dialog = new Myself_dialog(context, R.style.Dialog1);
			View layout = inflater.inflate(R.layout.myself_dialog, null);

	
			// Android requires window features to be requested before content is added, so this
			// call must precede addContentView and setContentView.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// setContentView replaces the view added just before with the same layout, leaving one
			// copy as the dialog's content.
			dialog.setContentView(layout);
			edtext = (EditText)layout.findViewById(R.id.myself_dialog_editpass);
			errortext = (TextView)layout.findViewById(R.id.myself_dialog_errortext);
			
		
		
			// A view whose listener was never set gets no click handler, so tapping it does
			// nothing.
			if (button1clicklistener != null) {
				((ImageView)layout.findViewById(R.id.myself_dialog_close))
						.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								button1clicklistener.onClick(dialog,
										DialogInterface.BUTTON_POSITIVE);
							}
						});
			}
			if (button2clicklistener != null) {
				((Button)layout.findViewById(R.id.myself_dialog_chack))
						.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								button2clicklistener.onClick(dialog,
										DialogInterface.BUTTON_POSITIVE);
							}
						});
			}
			if (button3clicklistener != null) {
				((ImageView)layout.findViewById(R.id.myself_dialog_addmomey))
						.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								button3clicklistener.onClick(dialog,
										DialogInterface.BUTTON_POSITIVE);
							}
						});
			}
			// All four handlers report BUTTON_POSITIVE, so one listener shared by several views
			// cannot tell them apart by the code it receives.
			if (button4clicklistener != null) {
				((ImageView)layout.findViewById(R.id.myself_dialog_forgetpass))
						.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								button4clicklistener.onClick(dialog,
										DialogInterface.BUTTON_POSITIVE);
							}
						});
			}

			
			
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
