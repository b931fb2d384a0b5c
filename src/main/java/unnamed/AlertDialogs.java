/*
 * Builds and shows ready-made dialogs from static methods: a one-button alert that counts down and
 * closes itself, alert and text-input dialogs whose buttons report through ConfirmListener, and a
 * bottom-anchored pick list that reports through SelectionListener. Each builder inflates a layout
 * and hides the icon, title or message when it is not given. It then adds buttons in code, with
 * backgrounds chosen by position, shows the dialog and returns it. The countdown keeps its dialog,
 * message view, seconds and suffix in static fields that countdownHandler reads on each tick, so
 * only the latest countdown dialog is tracked. The other builders keep their dialog in a local
 * captured by their listeners, and several public names only forward to showGravityAlert,
 * showButtonAlert or showRadioMenu.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.belnora.zyj.R;

/**
 * 通用对话框
 */
public class AlertDialogs {
	
	/**
	 * Dialog from the latest showCountdownAlert call; its button, its dismiss listener and
	 * countdownHandler all act on whatever this field holds.
	 */
	private static Dialog dialog;		
	private static TextView messageTextView;
	/**
	 * Seconds still to show; set from waitSeconds and lowered by one per tick until it reaches 0.
	 */
	private static int waitTime;
	/**
	 * Suffix written after the remaining seconds, so 5 and the suffix give "5" followed by it.
	 */
	private static String message;
	
	/**
	 * Called from the countdown dialog's dismiss listener, whether the button, the timer or
	 * anything else closed it.
	 */
	public interface CloseListener{
		public void onClose();
	}
	
	/**
	 * In showButtonAlert and showGravityAlert confirm gets the label of the pressed item; in
	 * showEditAlert it gets the typed text. cancel is called by the buttonText button.
	 */
	public interface ConfirmListener{
		/**
		 * 确定
		 * @param text
		 */
		public void confirm(String text);
		
		/**
		 * 取消
		 */
		public void cancel();
	}
	
	/**
	 * Gets the text of the tapped row in showRadioMenu.
	 */
	public interface SelectionListener{
        public void confirm(String text);
    }
	
	/**
	 * 有标题，内容和一个按钮，用于倒计时
	 * @param context
	 * @param titleIcon 可传0
	 * @param title 可空
	 * @param message 可空
	 * @param buttonText
	 * @param listener 可空
	 */
	public static Dialog showCountdownAlert(final Context context, int titleIcon,
				String title, String message, String buttonText, int waitSeconds,
				final CloseListener listener){
		// Overwrites the shared static dialog; from here on the timer and the button act on this
		// one.
		dialog = new Dialog(context,R.style.alertView);
		// Timer state is reset here, before the first tick is queued at the end of the method.
		AlertDialogs.waitTime = waitSeconds;
		AlertDialogs.message = message;
		
		View view = LayoutInflater.from(context).inflate(R.layout.alertview, null);
		TextView dialogTitle = (TextView)view.findViewById(R.id.titleTextView);
		messageTextView = (TextView)view.findViewById(R.id.messageTextView);
		ImageView titlePic = (ImageView)view.findViewById(R.id.titileicon);
		
		// A resource id of 0 means no icon, so the image view is removed from the layout.
		if (titleIcon != 0) {
			titlePic.setBackgroundResource(titleIcon);
		}else {
			titlePic.setVisibility(View.GONE);
		}
		
		if (title == null || title.equalsIgnoreCase("")) {
			dialogTitle.setVisibility(View.GONE);
		}else {
			dialogTitle.setText(title);
		}
		
		if (message == null || message.equalsIgnoreCase("")) {
			messageTextView.setVisibility(View.GONE);
		}else {
			// Shows the full count before the first tick, e.g. waitSeconds 5 gives "5" followed by
			// the message.
			messageTextView.setText(waitSeconds+message);
		}

		
		// The only button fills the width at 44dp high; tapping it just dismisses, and the dismiss
		// listener does the rest.
		Button button = new Button(context);
		button.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, 
				dpToPx(context, 44), 1));
		button.setTextColor(context.getResources().getColor(R.color.dialog_orange));
		button.setText(buttonText);

		button.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		// Removes pending ticks so countdownHandler stops rescheduling after the dialog closes,
		// then tells the caller.
		dialog.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface arg0) {
				countdownHandler.removeMessages(0);				
				if (listener != null) {
					listener.onClose();
				}
			}
		});
		
		LinearLayout buttonGroup = (LinearLayout) view.findViewById(R.id.buttonLayout);
		buttonGroup.setOrientation(LinearLayout.VERTICAL);
		button.setBackgroundResource(R.drawable.alert_time_bottom_button);		
		buttonGroup.addView(button);
		
		view.setMinimumWidth(dpToPx(context, 250));		
		// Taps outside the dialog do not close it.
		dialog.setCanceledOnTouchOutside(false);						
		dialog.setContentView(view);
        dialog.show();
        
        // What -1 is not a tick: countdownHandler answers it by queuing the first tick (what 0)
        // one second later.
        countdownHandler.sendEmptyMessage(-1);
        
        return dialog;
	}
	
	/**
	 * Each what-0 message counts down one second and reschedules itself; any other what only
	 * schedules the first tick. Trace for waitSeconds 3: the dialog opens showing 3, then shows 2
	 * after 1 s, 1 after 2 s and 0 after 3 s. The tick at about 4 s finds waitTime 0 and
	 * dismisses.
	 */
	static Handler countdownHandler = new Handler(){
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				if (waitTime > 0) {
					waitTime--;
					messageTextView.setText(waitTime+message);
					countdownHandler.sendEmptyMessageDelayed(0, 1000);
				}else {
					// Dismissing also fires the dismiss listener, which removes ticks again and
					// calls onClose.
					dialog.dismiss();
					countdownHandler.removeMessages(0);
				}
								
			}else {
				countdownHandler.sendEmptyMessageDelayed(0, 1000);
			}
			
			super.handleMessage(msg);
		}
	};
	
	/**
	 * 有标题，内容和一个按钮
	 * @param context
	 * @param titleIcon 可传0
	 * @param title 可空
	 * @param message 可空
	 * @param buttonText
	 * @param listener 可空
	 */
	public static Dialog showButtonAlert(final Context context, int titleIcon,
				String title, String message, String buttonText, final String[] items,
				final ConfirmListener listener){
        // Local dialog captured by the button listeners, so several of these dialogs can be open
        // at once.
        final Dialog dialog = new Dialog(context,R.style.alertViewNew);
        View view = LayoutInflater.from(context).inflate(R.layout.alertviewnew, null);
		TextView dialogTitle = (TextView)view.findViewById(R.id.titleTextView);
		TextView dialogMessage = (TextView)view.findViewById(R.id.messageTextView);
		ImageView titlePic = (ImageView)view.findViewById(R.id.titileicon);
		
		if (titleIcon != 0) {
			titlePic.setBackgroundResource(titleIcon);
		}else {
			titlePic.setVisibility(View.GONE);
		}
		
		if (title == null || title.equalsIgnoreCase("")) {
			dialogTitle.setVisibility(View.GONE);
		}else {
			dialogTitle.setText(title);
		}
		
		if (message == null || message.equalsIgnoreCase("")) {
			dialogMessage.setVisibility(View.GONE);
		}else {
			dialogMessage.setText(message);
		}
		
		// The buttonText button is always added first, above or left of the items, and calls
		// cancel.
		Button button = new Button(context);
		button.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, 
				dpToPx(context, 44), 1));
		button.setTextColor(SkinManager.getInstance().getColor(R.color.gray_55));
		button.setTextSize(16);
		LinearLayout buttonGroup = (LinearLayout) view.findViewById(R.id.buttonLayout);
		// Layout by item count: none gives one full-width bottom button; one item puts this button
		// left and the item right in a horizontal row; two or more stack vertically with this
		// button on top.
		if (items == null || items.length == 0) {
			buttonGroup.setOrientation(LinearLayout.VERTICAL);
			button.setBackgroundResource(R.drawable.alert_bottom_button_new);	
		}else {
			if (items.length == 1) {
				buttonGroup.setOrientation(LinearLayout.HORIZONTAL);
				button.setBackgroundResource(R.drawable.alert_left_button_new);	
			}else {
				buttonGroup.setOrientation(LinearLayout.VERTICAL);
				button.setBackgroundResource(R.drawable.alert_middle_button_new);	
			}
		}
		button.setText(buttonText);
		button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With a null listener the button only dismisses.
				if (listener != null) {
					listener.cancel();
				}
				
				dialog.dismiss();
			}
		});
		buttonGroup.addView(button);
		
		// Each item's background marks its place: the right half when it is the only item,
		// otherwise a middle piece, with the bottom piece for the last.
		if (items != null && items.length > 0) {
			for (int i= 0; i < items.length; i ++) {
				Button sendBotton = new Button(context);
				sendBotton.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, 
						dpToPx(context, 44), 1));
				sendBotton.setText(items[i]);
				sendBotton.setTextColor(SkinManager.getInstance().getColor(R.color.blue_text));
				sendBotton.setTextSize(16);
				if (1 == items.length) {
					sendBotton.setBackgroundResource(R.drawable.alert_right_button_new);
				} else {
					if (i < items.length -1) {
						sendBotton.setBackgroundResource(R.drawable.alert_middle_button_new);
					} else {
						sendBotton.setBackgroundResource(R.drawable.alert_bottom_button_new);
					}
				}
				// Copied to a final local so each listener keeps its own index, e.g. the second of
				// three items reports items[1].
				final int index = i;
				sendBotton.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.confirm(items[index]);
						}
						
						dialog.dismiss();
					}
				});
				buttonGroup.addView(sendBotton);
			}
		} else {
			// With no items the single button is the only action, so its text turns blue instead
			// of grey.
			button.setTextColor(SkinManager.getInstance().getColor(R.color.blue_text));
		}
		
		// 250dp is only a lower bound; wider content widens the dialog.
		view.setMinimumWidth(dpToPx(context, 250));		
		dialog.setCanceledOnTouchOutside(false);						
		dialog.setContentView(view);
        dialog.show();
        
        return dialog;
	}
	
	/**
	 * 有标题，内容和一个按钮,可编辑输入
	 * @param context
	 * @param titleIcon 可传0
	 * @param title 可空
	 * @param message 提示文字
	 * @param buttonText
	 * @param listener 可空
	 * @param cancelable 可用back键取消
	 */
	public static Dialog showEditAlert(final Context context, int titleIcon,
				String title, String message, boolean model, int length,
				String buttonText, final String[] items,
				final ConfirmListener listener, boolean cancelable){
        final Dialog dialog = new Dialog(context,R.style.alertViewNew);
        View view = LayoutInflater.from(context).inflate(R.layout.alerteditview, null);
		TextView dialogTitle = (TextView)view.findViewById(R.id.titleTextView);
		final EditText dialogMessage = (EditText)view.findViewById(R.id.messageTextView);
		ImageView titlePic = (ImageView)view.findViewById(R.id.titileicon);
		// Caps the field at length characters; filters also apply to text set with setText below,
		// so a longer message is cut.
		dialogMessage.setFilters(new InputFilter[]{new LengthFilter(length)});
		if (titleIcon != 0) {
			titlePic.setBackgroundResource(titleIcon);
		}else {
			titlePic.setVisibility(View.GONE);
		}
		
		if (title == null || title.equalsIgnoreCase("")) {
			dialogTitle.setVisibility(View.GONE);
		}else {
			dialogTitle.setText(title);
		}
		
		// A null or empty message hides the input field itself, not just a label.
		if (message == null || message.equalsIgnoreCase("")) {
			dialogMessage.setVisibility(View.GONE);
		}else {
			// model true shows the message as a hint over an empty field; false puts it in as
			// editable text with the cursor at its end.
			if (model) {
				dialogMessage.setHint(message);
			} else {
				dialogMessage.setText(message);
				dialogMessage.setSelection(dialogMessage.getText().length());
			}
		}
		
		LinearLayout buttonGroup = (LinearLayout) view.findViewById(R.id.buttonLayout);
		
		// A null buttonText leaves out the cancel button, so only the items close the dialog, plus
		// back and outside taps when cancelable is true.
		if (buttonText != null) {
			Button button = new Button(context);
			button.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, 
					dpToPx(context, 44), 1));
			button.setTextColor(SkinManager.getInstance().getColor(R.color.gray_55));
			button.setTextSize(16);
			if (items == null || items.length == 0) {
				buttonGroup.setOrientation(LinearLayout.VERTICAL);
				button.setBackgroundResource(R.drawable.alert_bottom_button_new);	
			}else {
				if (items.length == 1) {
					buttonGroup.setOrientation(LinearLayout.HORIZONTAL);
					button.setBackgroundResource(R.drawable.alert_left_button_new);	
				}else {
					buttonGroup.setOrientation(LinearLayout.VERTICAL);
					button.setBackgroundResource(R.drawable.alert_middle_button_new);	
				}
			}
			button.setText(buttonText);
			button.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.cancel();
					}
					
					dialog.dismiss();
				}
			});
			buttonGroup.addView(button);
		}
		
		// Every item reports the typed text, not its own label, so the items differ only in look.
		if (items != null && items.length > 0) {
			for (int i= 0; i < items.length; i ++) {
				Button sendBotton = new Button(context);
				sendBotton.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, 
						dpToPx(context, 44), 1));
				sendBotton.setText(items[i]);
				sendBotton.setTextColor(SkinManager.getInstance().getColor(R.color.blue_text));
				sendBotton.setTextSize(16);
				if (1 == items.length) {
					sendBotton.setBackgroundResource(R.drawable.alert_right_button_new);
				} else {
					if (i < items.length -1) {
						sendBotton.setBackgroundResource(R.drawable.alert_middle_button_new);
					} else {
						sendBotton.setBackgroundResource(R.drawable.alert_bottom_button_new);
					}
				}
				sendBotton.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (listener != null) {
							// With a listener set, input that StringUtils.isEmpty reports as empty
							// shows a toast and keeps the dialog open; with no listener the dialog
							// closes without checking.
							if (StringUtils.isEmpty(dialogMessage.getText().toString())) {
								ToastUtil.show(context, "输入内容不能为空！");
								return;
							}
							
							listener.confirm(dialogMessage.getText().toString());
						}
						
						dialog.dismiss();
					}
				});
				buttonGroup.addView(sendBotton);
			}
		}
		
		// Minimum width is 300dp here, against 250dp in the other alerts.
		view.setMinimumWidth(dpToPx(context, 300));		
		// One flag governs both outside taps and the back key.
		dialog.setCanceledOnTouchOutside(cancelable);
		dialog.setCancelable(cancelable);
		dialog.setContentView(view);
        dialog.show();
        
        return dialog;
	}

	/**
	 * 有标题，内容和一个按钮
	 * @param context
	 * @param titleIcon 可传0
	 * @param title 可空
	 * @param message 可空
	 * @param buttonText
	 * @param listener 可空
	 */
	public static Dialog showGravityAlert(final Context context, int titleIcon,
				String title, String message, int gravity, String buttonText, final String[] items,
				final ConfirmListener listener, final boolean cancel, int notSelectedColor){
        final Dialog dialog = new Dialog(context,R.style.alertViewNew);
        View view = LayoutInflater.from(context).inflate(R.layout.alertviewnew, null);
		TextView dialogTitle = (TextView)view.findViewById(R.id.titleTextView);
		TextView dialogMessage = (TextView)view.findViewById(R.id.messageTextView);
		ImageView titlePic = (ImageView)view.findViewById(R.id.titileicon);
		
		if (titleIcon != 0) {
			titlePic.setBackgroundResource(titleIcon);
		}else {
			titlePic.setVisibility(View.GONE);
		}
		
		if (title == null || title.equalsIgnoreCase("")) {
			dialogTitle.setVisibility(View.GONE);
		}else {
			dialogTitle.setText(title);
		}
		
		// Gravity is applied to the message text whether or not it is shown, e.g. Gravity.CENTER
		// from showConfirmDialog centres it.
		dialogMessage.setGravity(gravity);
		
		if (message == null || message.equalsIgnoreCase("")) {
			dialogMessage.setVisibility(View.GONE);
		}else {
			dialogMessage.setText(message);
		}
		
		Button button = new Button(context);
		button.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, 
				dpToPx(context, 44), 1));
		button.setTextColor(SkinManager.getInstance().getColor(R.color.gray_55));
		button.setTextSize(16);
		LinearLayout buttonGroup = (LinearLayout) view.findViewById(R.id.buttonLayout);
		if (items == null || items.length == 0) {
			buttonGroup.setOrientation(LinearLayout.VERTICAL);
			button.setBackgroundResource(R.drawable.alert_bottom_button_new);	
		}else {
			if (items.length == 1) {
				buttonGroup.setOrientation(LinearLayout.HORIZONTAL);
				button.setBackgroundResource(R.drawable.alert_left_button_new);	
			}else {
				buttonGroup.setOrientation(LinearLayout.VERTICAL);
				button.setBackgroundResource(R.drawable.alert_middle_button_new);	
			}
		}
		button.setText(buttonText);
		button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.cancel();
				}
				
				dialog.dismiss();
			}
		});
		// notSelectedColor is a colour resource id or 0; a non-zero id overrides the cancel
		// button's grey. Unlike showButtonAlert, the text stays grey when there are no items and
		// no override.
		if (0 != notSelectedColor) {
			button.setTextColor(SkinManager.getInstance().getColor(notSelectedColor));
		}
		buttonGroup.addView(button);
		
		if (items != null && items.length > 0) {
			for (int i = 0; i < items.length; i ++) {
				Button sendBotton = new Button(context);
				sendBotton.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, 
						dpToPx(context, 44), 1));
				sendBotton.setText(items[i]);
				sendBotton.setTextSize(16);
				sendBotton.setTextColor(SkinManager.getInstance().getColor(R.color.blue_text));
				if (1 == items.length) {
					sendBotton.setBackgroundResource(R.drawable.alert_right_button_new);
				} else {
					if (i < items.length -1) {
						sendBotton.setBackgroundResource(R.drawable.alert_middle_button_new);
					} else {
						sendBotton.setBackgroundResource(R.drawable.alert_bottom_button_new);
					}
				}
				final int index = i;
				sendBotton.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.confirm(items[index]);
						}
						
						// With cancel false an item tap only calls confirm and leaves the dialog
						// on screen.
						if (cancel) {
							dialog.dismiss();
						}
					}
				});
				buttonGroup.addView(sendBotton);
			}
		}
		
		view.setMinimumWidth(dpToPx(context, 250));		
		dialog.setCanceledOnTouchOutside(false);						
		dialog.setContentView(view);
        dialog.show();
        return dialog;
	}


    /** showGravityAlert under the name most pages use. */
    public static Dialog showDialog(Context context, int titleIcon, String title, String message, int gravity,
                                    String buttonText, String[] items, ConfirmListener listener, boolean cancel,
                                    int notSelectedColor) {
        return showGravityAlert(context, titleIcon, title, message, gravity, buttonText, items, listener, cancel,
                notSelectedColor);
    }

    /** A centred message with buttons. */
    public static Dialog showConfirmDialog(Context context, int titleIcon, String title, String message,
                                           String buttonText, String[] items, ConfirmListener listener,
                                           boolean cancel, int notSelectedColor) {
        return showGravityAlert(context, titleIcon, title, message, Gravity.CENTER, buttonText, items, listener,
                cancel, notSelectedColor);
    }

    /**
     * Same as show below; both forward unchanged to showButtonAlert.
     */
    public static Dialog showMessageDialog(Context context, int titleIcon, String title, String message,
                                           String buttonText, String[] items, ConfirmListener listener) {
        return showButtonAlert(context, titleIcon, title, message, buttonText, items, listener);
    }

    public static Dialog show(Context context, int titleIcon, String title, String message, String buttonText,
                              String[] items, ConfirmListener listener) {
        return showButtonAlert(context, titleIcon, title, message, buttonText, items, listener);
    }

    /** showRadioMenu under the names of the list pickers. */
    public static Dialog showListDialog(Context context, String title, String[] selection,
                                        SelectionListener listener, Boolean[] enabled) {
        return showRadioMenu(context, title, selection, listener, enabled);
    }

    public static Dialog showSelectDialog(Context context, String title, String[] selection,
                                          SelectionListener listener, Boolean[] enabled) {
        return showRadioMenu(context, title, selection, listener, enabled);
    }

    public static Dialog createItemDialog(Context context, String title, String[] selection,
                                          SelectionListener listener, Boolean[] enabled) {
        return showRadioMenu(context, title, selection, listener, enabled);
    }

    /**
     * Shows a full-width list pinned to the bottom and returns it. title must be non-null since it
     * is compared with equals; an empty title hides the title and its divider. enabled may be
     * null, making every row active, or else needs a non-null entry per row; a false entry greys
     * its row and gives it no click handler. listener must be non-null when any row is tappable.
     * context must be an Activity because getScreenWidth casts it.
     */
    public static Dialog showRadioMenu(final Context context, String title, String[] selection,
                                       final SelectionListener listener, Boolean[] enabled) {

        final Dialog dialog = new Dialog(context, R.style.DialogStyle);
        dialog.setCancelable(true);

        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_radio, null);
        dialog.setContentView(contentView);

        if (title.equals("")) {
            contentView.findViewById(R.id.title).setVisibility(View.GONE);
            contentView.findViewById(R.id.title_divider).setVisibility(View.GONE);
        } else{
            TextView textTitle = (TextView) contentView.findViewById(R.id.title);
            textTitle.setText(title);
        }

        LinearLayout dialogLayout = (LinearLayout)contentView.findViewById(R.id.dialogLayout);
        // Clears any children the layout file defines, so only the rows built below appear.
        dialogLayout.removeAllViews();

        int mCount = selection.length;
        for (int i = 0; i < selection.length; i++) {
            LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            layoutParams.rightMargin = 1;

            final TextView item = new TextView(context);
            item.setLayoutParams(layoutParams);
            item.setTextSize(18);
            item.setText(selection[i]);
            item.setTextColor(context.getResources().getColor(R.color.black_low_value));
            int padding = context.getResources().getDimensionPixelSize(R.dimen.padding10);
            item.setPadding(padding, padding, padding, padding);
            item.setSingleLine(true);
            item.setGravity(Gravity.CENTER);

            // Rows before the last use the centre piece, except the first when there is no title,
            // which takes top2. The last row takes bottom when it is the only row and bottom2
            // otherwise, e.g. three rows without a title get top2, center, bottom2.
            if (i != mCount - 1) {
                if (title.equals("") && i == 0) {
                    item.setBackgroundResource(R.drawable.menudialog_top2_selector);
                } else {
                    item.setBackgroundResource(R.drawable.menudialog_center_selector);
                }
            } else {
                if (mCount == 1) {
                    item.setBackgroundResource(R.drawable.menudialog_bottom_selector);
                } else {
                    item.setBackgroundResource(R.drawable.menudialog_bottom2_selector);
                }
            }

            dialogLayout.addView(item);

            // A 1px grey line follows every row but the last, so n rows get n−1 separators.
            if (i != mCount - 1) {
                TextView hSep = new TextView(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
                hSep.setLayoutParams(params);
                hSep.setBackgroundResource(android.R.color.darker_gray);
                dialogLayout.addView(hSep);
            }

            if (enabled != null) {
                if (enabled[i] == false) {
                    item.setTextColor(context.getResources().getColor(R.color.gray_low_value));
                } else {
                    item.setTextColor(context.getResources().getColor(R.color.black_low_value));
                    item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Dismisses first, then reports the row's displayed text.
                            dialog.dismiss();
                            listener.confirm(item.getText().toString());
                        }
                    });
                }
            } else {
                item.setTextColor(context.getResources().getColor(R.color.black_low_value));
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        listener.confirm(item.getText().toString());
                    }
                });
            }
        }

        // The ok view only closes the menu without reporting a choice.
        View okButton = contentView.findViewById(R.id.ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        final Window dialogWindow = dialog.getWindow();
        final WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        int mScreenWidth  = getScreenWidth(context);
        // Full screen width in pixels, with the window placed at the bottom edge and animated with
        // dialogAnim.
        lp.width = mScreenWidth;
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.dialogAnim);
        dialogWindow.setAttributes(lp);

        dialog.show();
        return dialog;
    }

    /**
     * Default display width in pixels; context must be an Activity or the cast throws
     * ClassCastException.
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * Same as getScreenWidth but returns the height, with the same Activity requirement.
     */
    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

	/**
	 * Converts dp to whole pixels with the display density, rounding half up: 44dp at density
	 * 2.625 is 115.5, plus 0.5 gives 116.
	 */
	private static int dpToPx(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}
}
