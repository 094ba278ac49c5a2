/*
 * Shows short-lived popups at the top of the screen for incoming chat and group messages and for
 * error text, and runs a four-digit PIN pad popup shown from the bottom. The message toasts
 * inflate a layout, post the showing and text filling to a Handler on the calling thread's Looper,
 * and post a second Handler task that dismisses the window 4000 ms later. The PIN pad keeps its
 * state in static fields: a counter from 0 to 4 and a StringBuilder of typed digits. setPassWord
 * fills them, clearPassword(Context) removes one digit, and clearPassCode resets them along with
 * the indicator dots. Because these fields are static, opening a second PIN dialog replaces the
 * views and counter used by the first.
 */
package com.fenvanix.customtoast;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvanix.R;
import com.fenvanix.activities.MEApplication;
import com.fenvanix.bean.ChatMessageBean;
import com.fenvanix.bean.FriendListBean;
import com.fenvanix.constants.SPkeyConstant;
import com.fenvanix.imageLoader.MEContactImageDownloader;
import com.fenvanix.typeface.CustomFontStyle;
import com.fenvanix.utils.UtilitySoundPool;
import com.fenvanix.utils.Utils;

public class CustomToast {

	/**
	 * Shows a group notification. The title is the group name and the icon is the fixed group
	 * drawable, so no sender lookup feeds the visible content.
	 */
	@SuppressWarnings("deprecation")
	public static void customGroupMessage(final Context context,
			final ChatMessageBean msgBean, final String groupName) {

		// A PopupWindow touch interceptor that returns false does not consume the event, so normal
		// dispatch continues; it only logs each touch.
		OnTouchListener onTouchListener = new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				Log.d("POPUP", "Touch false");
				return false;
			}
		};

		try {
			LayoutInflater layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final View layout = layoutInflater.inflate(
					R.layout.custom_toast_messge, null);

			// The window spans the screen width and wraps its height. Touchable and focusable are
			// then turned off so the toast does not take input away from the screen beneath it.
			final PopupWindow pwindo = new PopupWindow(layout,
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
					true);
			pwindo.setOutsideTouchable(false);
			pwindo.setTouchable(false);
			pwindo.setFocusable(false);
			pwindo.setTouchInterceptor(onTouchListener);
			pwindo.setAnimationStyle(R.style.DialogAnimationTopBottom);

			final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.END_OF);

			final Typeface helveticaStd = CustomFontStyle
					.setTextHelventStd(context);

			Utils.getUserInfo(msgBean.getSenderId());

			final TextView txtUserName = (TextView) layout
					.findViewById(R.id.txtUserName);
			txtUserName.setText(groupName);
			final ImageView imgProfile = (ImageView) layout
					.findViewById(R.id.toastProfileImage);
			imgProfile.setImageResource(R.drawable.profile_group);

			final TextView txtGroupMessage = (TextView) layout
					.findViewById(R.id.txtEMessage);
			// new Handler() binds to the current thread's Looper, so this must be called on a
			// Looper thread such as the main thread. Otherwise the constructor throws and the
			// catch below swallows it. Posting defers the show until the current message finishes.
			Handler handler = new Handler();
			handler.post(new Runnable() {
				@Override
				public void run() {
					pwindo.showAtLocation(layout, Gravity.TOP, 0, 0);

					// Process id 1917 announces a deleted group
					if (msgBean.processID == 1917) {
						String group_deleted = groupName
								+ " "
								+ context
										.getString(R.string.group_deleted);
						txtGroupMessage.setText(group_deleted);
					} else {
						// An empty body means an attachment-only message, so a generic label from
						// getMessageType is shown instead of text.
						if (msgBean.getMsg() != null && msgBean.getMsg().equals("")) {
							txtGroupMessage
									.setText(getMessageType(context, msgBean));
						} else {
							// The stored body is encrypted and is decrypted before display.
							// String.replace removes every occurrence of the marker, so
							// "#Log:Joined" displays as "Joined".
							String msgContent = Utils.decryptedData(msgBean
									.getMsg());
							if (msgContent.startsWith("#Log:")) {
								txtGroupMessage.setText(msgContent.replace(
										"#Log:", ""));

							} else {
								txtGroupMessage.setText(msgContent);
							}
						}
					}

					// The sound and typefaces are applied inside the posted task, after the window
					// is shown, so they take effect at the same moment as the text.
					new UtilitySoundPool(context).playSound(
							"sms_alert_complete1");
					txtGroupMessage.setTypeface(helveticaStd);
					txtUserName.setTypeface(helveticaStd);
				}
			});

			// Both Handlers use the same Looper, so this dismissal runs about 4000 ms after the
			// call and after the earlier post has shown the window. The isShowing check covers a
			// window already closed elsewhere.
			final Handler handler2 = new Handler();
			handler2.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (pwindo.isShowing()) {
						pwindo.dismiss();
					}
				}
			}, 4000);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

		/**
		 * Holds the PIN pad window opened by openPassCodeDialog; the cancel button and the success
		 * callback both act on this reference.
		 */
		public static PopupWindow popUpWindow;
		public static boolean isListPopupOpen = false;
		@SuppressWarnings("deprecation")
		public static void customPopupWindow(final Context _context,String msg) {

		       
		       try {
		    	   DisplayMetrics displaymetrics = _context.getResources().getDisplayMetrics();
		    	   int screenWidth = displaymetrics.widthPixels;  
		            LayoutInflater inflater = (LayoutInflater)_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		           
		            View popupView = inflater.inflate(R.layout.custom_toast_window, null);  

		            // This local window is captured by the delayed dismiss task below; the static
		            // popUpWindow is not touched here.
		            final  PopupWindow popUpWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,true);
		            // An empty BitmapDrawable background is set on the window, so the inflated
		            // layout alone provides the visible background.
		            popUpWindow.setBackgroundDrawable(new BitmapDrawable());             
		            popUpWindow.setOutsideTouchable(false);
		            popUpWindow.setFocusable(false);
		            popUpWindow.setAnimationStyle(R.style.DialogAnimationTopBottom);     

		             RelativeLayout relativeLayoutToast = (RelativeLayout)popupView.findViewById(R.id.relativeLayoutMainCustomToastError);
		             LinearLayout linearLayout = (LinearLayout)popupView.findViewById(R.id.linearLayoutMainCustomToastError);
		             
		             LayoutParams  params=new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		            linearLayout.setGravity(Gravity.CENTER);
		            linearLayout.setPadding(0, (screenWidth*7)/100, 0, (screenWidth*3)/100);
		            linearLayout.setLayoutParams(params);
		             
		             
		             LinearLayout.LayoutParams params2=new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		             TextView txtError=(TextView)popupView.findViewById(R.id.txtError);
		             // The typeface is loaded from the application instance rather than the passed
		             // context, so it does not depend on the caller's context for font loading.
		             Typeface typeface=CustomFontStyle.setTextHelventStd(MEApplication.getInstance());
		             txtError.setTypeface(typeface);
		             params2.setMargins(0, (screenWidth*2)/100, 0,(screenWidth*3)/100);
		             txtError.setGravity(Gravity.CENTER);
		             txtError.setLayoutParams(params2);

		             // The text is set after the window is shown. This works because the TextView
		             // belongs to the already attached popupView.
		             popUpWindow.showAtLocation(popupView,Gravity.TOP, 0, 0); 
		             
		             
		             txtError.setText(msg);
		             
		             ((Vibrator)_context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(100);
		             
		            Handler handler = new Handler();
		          handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					if(popUpWindow.isShowing())
						popUpWindow.dismiss();
				}
			}, 4000);

		        } catch (Exception e) {
		               e.printStackTrace();
		        }
		       
		}
		
		@SuppressWarnings("deprecation")
		@SuppressLint("ResourceAsColor")
		public static void customPopupWindow(final Context _context,String msg,final int backgroundColor,final int color) {

		       
		       try {
		            LayoutInflater inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		            View popupView = inflater.inflate(R.layout.custom_toast_window, null);  

		            final  PopupWindow popUpWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,true);
		            popupView.setBackgroundColor(backgroundColor);
		            popUpWindow.setBackgroundDrawable(new BitmapDrawable());             
		            popUpWindow.setOutsideTouchable(false);
		            popUpWindow.setFocusable(false);
		            popUpWindow.setAnimationStyle(R.style.DialogAnimationTopBottom);     

		             TextView txtError=(TextView)popupView.findViewById(R.id.txtError);
		             txtError.setTextColor(backgroundColor);
		             Typeface typeface=CustomFontStyle.setTextHelventStd(_context);
		             txtError.setTypeface(typeface);
		             popUpWindow.showAtLocation(popupView,Gravity.TOP, 0, 0); 
		             // This call overrides the text colour set to backgroundColor above, so the
		             // text ends up in the color argument.
		             txtError.setTextColor(color);
		             txtError.setText(msg);
		             
		            Handler handler = new Handler();
		          handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					// The dismiss is wrapped in a try because it runs 4000 ms later, when the
					// window's host may no longer be valid. Errors are printed instead of reaching
					// the Looper.
					try {
					
							if(popUpWindow.isShowing())
								popUpWindow.dismiss();
						
						} catch (Exception e) {
							e.printStackTrace();
						}
					
				}
			}, 4000);

		        } catch (Exception e) {
		               e.printStackTrace();
		        }
		       
		}
		
	@SuppressWarnings("deprecation")
	public static void customMessageToast(final Context context, final ChatMessageBean msgBean) {
		OnTouchListener onTouchListener = new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				Log.d("POPUP", "Touch false");
				return false;
			}
		};

		try {
			LayoutInflater layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final View layout = layoutInflater.inflate(R.layout.custom_toast_messge, null);

			final PopupWindow pwindo = new PopupWindow(layout, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT, true);
			pwindo.setOutsideTouchable(false);
			pwindo.setTouchable(false);
			pwindo.setFocusable(false);
			pwindo.setTouchInterceptor(onTouchListener);
			pwindo.setAnimationStyle(R.style.DialogAnimationTopBottom);

			final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.END_OF);

			final Typeface helveticaStd = CustomFontStyle.setTextHelventStd(context);

			final FriendListBean friendListBean = Utils.getUserInfo(msgBean.getSenderId());

			final TextView txtUserName = (TextView) layout.findViewById(R.id.txtUserName);
			txtUserName.setText(friendListBean.getFirstName());
			final ImageView imgProfile = (ImageView) layout.findViewById(R.id.toastProfileImage);
			final TextView messageTxtView = (TextView) layout
					.findViewById(R.id.txtEMessage);
			// The thumbnail address is built by appending "_thumb.jpeg" to the profile image value
			// from the friend record.
			final String url = "https://images.example:8443/Services/" + friendListBean.getProfileImageUrl()
					+ "_thumb.jpeg";
			Handler handler = new Handler();
			handler.post(new Runnable() {
				@Override
				public void run() {
					// The image download starts before the window is shown, inside the same posted
					// task, so the image view is filled into the toast's own layout.
					new MEContactImageDownloader().DownloadImagefromServer(context, imgProfile,
							null, url, 1);
					pwindo.showAtLocation(layout, Gravity.TOP, 0, 0);

					// Unlike the group variant, an empty body is tested with no null guard. An
					// empty body falls back to the attachment label, and any other body is
					// decrypted and shown unchanged.
					if (msgBean.getMsg().equals("")) {
						messageTxtView.setText(getMessageType(context, msgBean));
					} else {
						messageTxtView.setText(Utils.decryptedData(msgBean.getMsg()));
					}
					new UtilitySoundPool(context).playSound("sms_alert_complete1");
					messageTxtView.setTypeface(helveticaStd);
					txtUserName.setTypeface(helveticaStd);
				}
			});

			final Handler handler2 = new Handler();
			handler2.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (pwindo.isShowing()) {
						pwindo.dismiss();
					}
				}
			}, 4000);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Maps the attachment's file type code from Utils.fileType to a display label. Codes 2, 3 and
	 * 9 give the image label, 4 to 8 give the document label, and 10 or any other code gives the
	 * other label. Integer.parseInt throws NumberFormatException if the returned string is not a
	 * number, and this method does not catch it.
	 */
	public static String getMessageType(Context context, ChatMessageBean messageBean) {
		String typeOfMsg = "";
		int fileType = Integer.parseInt(Utils.fileType(messageBean.getMsgFileURl()));

		switch (fileType) {
		case 2:
			typeOfMsg = context.getString(R.string.image);
			break;
		case 3:
			typeOfMsg = context.getString(R.string.image);
			break;
		case 4:
			typeOfMsg = context.getString(R.string.new_doc);
			break;
		case 5:
			typeOfMsg = context.getString(R.string.new_doc);
			break;
		case 6:
			typeOfMsg = context.getString(R.string.new_doc);
			break;
		case 7:
			typeOfMsg = context.getString(R.string.new_doc);
			break;
		case 8:
			typeOfMsg = context.getString(R.string.new_doc);
			break;
		case 9:
			typeOfMsg = context.getString(R.string.image);
			break;
		case 10:
			typeOfMsg = context.getString(R.string.other);
			break;
		default:
			typeOfMsg = context.getString(R.string.other);
			break;
		}
		return typeOfMsg;
	}

	/**
	 * The ten digit keys of the PIN pad. Each click handler sends the key's own displayed text as
	 * the digit, so the layout text decides the entered value.
	 */
	public static TextView txtPassCodeOne, txtPassCodeTwo, txtPassCodeThree, txtPassCodeFour,
			txtPassCodeFive, txtPassCodeSix, txtPassCodeSeven, txtPassCodeEight, txtPassCodeNine,
			txtPassCodeZero;
	/**
	 * The four indicator dots. A dot is filled with gray_circle_button as each digit is typed and
	 * reset to shape_circle_border when digits are removed.
	 */
	private static TextView mTxtPassRadioFirst, mTxtPassRadioSecnd, mTxtPassRadioThrid,
			mtTxtPassRadioFourth;
	public static Button btnCreatePassCancel;
	/**
	 * Digits typed so far. Its length should match mPassCodeCounter, because every append or
	 * delete here moves the two together.
	 */
	private static StringBuilder userPassword = new StringBuilder("");
	private static int mPassCodeCounter;
	public static ImageButton imgBtnDialogBack;

	/**
	 * Callback for PIN checking. In this code it is called only with true, on a match, together
	 * with the dialog window, which is left open for the receiver to dismiss.
	 */
	public interface ValidatePassCode {

		public void validatePassword(boolean passwordValid, PopupWindow popup);
	}

	public static void openPassCodeDialog(final Context context,
			final ValidatePassCode validatePassCode) {
		// Resets the counter so the first key press fills the first dot.
		mPassCodeCounter = 0;
		try {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View popupView = inflater.inflate(R.layout.layout_esign_passcode, null);

			popUpWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT, true);
			popUpWindow.setBackgroundDrawable(new BitmapDrawable());
			popUpWindow.setOutsideTouchable(false);
			popUpWindow.setFocusable(false);
			popUpWindow.setAnimationStyle(R.style.DialogAnimation);
			// The window is shown before its views are looked up and wired. The views already
			// exist in the inflated layout, so the order does not matter for findViewById.
			popUpWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);

			final Typeface mHelveticaStd = CustomFontStyle.setTextHelventStd(context);
			final Typeface mHelveticaLtLite = CustomFontStyle.setTextHelventaLite(context);

			final TextView textEntpin = (TextView) popupView
					.findViewById(R.id.txtDialogEnterPin);
			textEntpin.setTypeface(mHelveticaLtLite);

			final TextView txtConf = (TextView) popupView.findViewById(R.id.txtDialogConf);
			txtConf.setTypeface(mHelveticaLtLite);

			txtPassCodeOne = (TextView) popupView.findViewById(R.id.txtPassCodeOne);
			txtPassCodeOne.setTypeface(mHelveticaStd);

			txtPassCodeTwo = (TextView) popupView.findViewById(R.id.txtPassCodeTwo);
			txtPassCodeTwo.setTypeface(mHelveticaStd);

			txtPassCodeThree = (TextView) popupView.findViewById(R.id.txtPassCodeThree);
			txtPassCodeThree.setTypeface(mHelveticaStd);

			txtPassCodeFour = (TextView) popupView.findViewById(R.id.txtPassCodeFour);
			txtPassCodeFour.setTypeface(mHelveticaStd);

			txtPassCodeFive = (TextView) popupView.findViewById(R.id.txtPassCodeFive);
			txtPassCodeFive.setTypeface(mHelveticaStd);

			txtPassCodeSix = (TextView) popupView.findViewById(R.id.txtPassCodeSix);
			txtPassCodeSix.setTypeface(mHelveticaStd);

			txtPassCodeSeven = (TextView) popupView.findViewById(R.id.txtPassCodeSeven);
			txtPassCodeSeven.setTypeface(mHelveticaStd);

			txtPassCodeEight = (TextView) popupView.findViewById(R.id.txtPassCodeEight);
			txtPassCodeEight.setTypeface(mHelveticaStd);

			txtPassCodeNine = (TextView) popupView.findViewById(R.id.txtPassCodeNine);
			txtPassCodeNine.setTypeface(mHelveticaStd);

			txtPassCodeZero = (TextView) popupView.findViewById(R.id.txtPassCodeZero);
			txtPassCodeZero.setTypeface(mHelveticaStd);

			mTxtPassRadioFirst = (TextView) popupView.findViewById(R.id.txtDialogRadioFirst);
			mTxtPassRadioSecnd = (TextView) popupView.findViewById(R.id.txtDialogRadioSecnd);
			mTxtPassRadioThrid = (TextView) popupView.findViewById(R.id.txtDialogRadioThrid);
			mtTxtPassRadioFourth = (TextView) popupView.findViewById(R.id.txtDialogRadioFourth);
			imgBtnDialogBack = (ImageButton) popupView.findViewById(R.id.imgBtnDialogPassBack);
			btnCreatePassCancel = (Button) popupView.findViewById(R.id.btnDialogCancel);
			btnCreatePassCancel.setTypeface(mHelveticaStd);

			txtPassCodeOne.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					setPassWord(txtPassCodeOne.getText().toString(), context, validatePassCode);
				}
			});

			txtPassCodeTwo.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					setPassWord(txtPassCodeTwo.getText().toString(), context, validatePassCode);
				}
			});

			txtPassCodeThree.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					setPassWord(txtPassCodeThree.getText().toString(), context, validatePassCode);
				}
			});

			txtPassCodeFour.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					setPassWord(txtPassCodeFour.getText().toString(), context, validatePassCode);
				}
			});

			txtPassCodeFive.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					setPassWord(txtPassCodeFive.getText().toString(), context, validatePassCode);
				}
			});

			txtPassCodeSix.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					setPassWord(txtPassCodeSix.getText().toString(), context, validatePassCode);
				}
			});

			txtPassCodeSeven.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					setPassWord(txtPassCodeSeven.getText().toString(), context, validatePassCode);
				}
			});

			txtPassCodeEight.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					setPassWord(txtPassCodeEight.getText().toString(), context, validatePassCode);
				}
			});

			txtPassCodeNine.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					setPassWord(txtPassCodeNine.getText().toString(), context, validatePassCode);
				}
			});

			txtPassCodeZero.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					setPassWord(txtPassCodeZero.getText().toString(), context, validatePassCode);
				}
			});

			// The back button removes only the last digit and its dot; see clearPassword(Context).
			imgBtnDialogBack.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					clearPassword(context);
				}
			});
			// Cancel clears all digits and dots before closing. This matters because the buffer
			// and counter are static and would otherwise carry over to the next dialog.
			btnCreatePassCancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					clearPassCode(context);
					if (popUpWindow.isShowing())
						popUpWindow.dismiss();
				}
			});

		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	@SuppressLint("NewApi")
	private static void setPassWord(String pin, Context context, ValidatePassCode validatePassCode) {

		if (mPassCodeCounter < 4) {
			if (mPassCodeCounter == 0) {
				userPassword.append(pin);
				mTxtPassRadioFirst
						.setBackground(context.getResources().getDrawable(
								R.drawable.gray_circle_button));
				mPassCodeCounter = 1;
			} else if (mPassCodeCounter == 1) {
				userPassword.append(pin);
				mTxtPassRadioSecnd.setBackground(context.getResources().getDrawable(
						R.drawable.gray_circle_button));
				mPassCodeCounter = 2;
			} else if (mPassCodeCounter == 2) {
				userPassword.append(pin);
				mTxtPassRadioThrid.setBackground(context.getResources().getDrawable(
						R.drawable.gray_circle_button));
				mPassCodeCounter = 3;
			} else if (mPassCodeCounter == 3) {
				mtTxtPassRadioFourth.setBackground(context.getResources().getDrawable(
						R.drawable.gray_circle_button));
				userPassword.append(pin);
				mPassCodeCounter = 4;

				// equalsIgnoreCase makes no difference for digits. Example: stored "1234" and
				// typed 1, 2, 3, 4 gives a match.
				String storedPass = Utils.getValueFromSharePref(context,
						SPkeyConstant.SHARED_PREF_NAME, SPkeyConstant.SHARED_KEY_PASS);
				if (storedPass.equalsIgnoreCase(userPassword.toString())) {
					// On success the counter and buffer are cleared but the four dots stay filled.
					// The caller gets the window through the callback.
					clearPassword();
					validatePassCode.validatePassword(true, popUpWindow);

				} else {
					// On a mismatch an error toast shows, and the dots stay filled for 1000 ms
					// before clearPassCode resets everything. Key presses during that second are
					// ignored because the counter is still 4.
					customPopupWindow(context, context.getString(R.string.invalid_pin));
					final Context mContext = context;

					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							clearPassCode(mContext);
						}
					}, 1000);

				}
			}
		}
	}

	/**
	 * Resets the counter and buffer without touching any view, so it needs no Context. It does
	 * nothing when the counter is already 0.
	 */
	private static void clearPassword() {
		if (mPassCodeCounter > 0) {
			mPassCodeCounter = 0;
			userPassword.delete(0, userPassword.length());
		}
	}

	@SuppressLint("NewApi")
	private static void clearPassCode(Context context) {
		if (mPassCodeCounter > 0) {
			mPassCodeCounter = 0;
			userPassword.delete(0, userPassword.length());
			mTxtPassRadioFirst.setBackground(context.getResources().getDrawable(
					R.drawable.shape_circle_border));
			mTxtPassRadioSecnd.setBackground(context.getResources().getDrawable(
					R.drawable.shape_circle_border));
			mTxtPassRadioThrid.setBackground(context.getResources().getDrawable(
					R.drawable.shape_circle_border));
			mtTxtPassRadioFourth.setBackground(context.getResources().getDrawable(
					R.drawable.shape_circle_border));
		}
	}

	@SuppressLint("NewApi")
	private static void clearPassword(Context context) {
		if (mPassCodeCounter == 1) {
			mTxtPassRadioFirst.setBackground(context.getResources().getDrawable(
					R.drawable.shape_circle_border));
			mPassCodeCounter = 0;
			userPassword.delete(0, userPassword.length());
		} else if (mPassCodeCounter == 2) {
			mTxtPassRadioSecnd.setBackground(context.getResources().getDrawable(
					R.drawable.shape_circle_border));
			mPassCodeCounter = 1;
			userPassword.delete(userPassword.length() - 1, userPassword.length());
		} else if (mPassCodeCounter == 3) {
			mTxtPassRadioThrid.setBackground(context.getResources().getDrawable(
					R.drawable.shape_circle_border));
			mPassCodeCounter = 2;
			userPassword.delete(userPassword.length() - 1, userPassword.length());
		} else if (mPassCodeCounter == 4) {
			mtTxtPassRadioFourth.setBackground(context.getResources().getDrawable(
					R.drawable.shape_circle_border));
			mPassCodeCounter = 3;
			userPassword.delete(userPassword.length() - 1, userPassword.length());
		}
	}

}
