/*
 * Builds a dialog without the platform title bar from the custom_dialog layout, with a title, an
 * optional message or custom view, and up to two buttons. Callers set values on Builder in any
 * order and then call create, which fills the layout's views and wires each button. A missing
 * title falls back to the opt_prompt string. A missing message or button text hides that view, and
 * a button without a listener only dismisses the dialog.
 */
package com.welvitor.app.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welvitor.app_yw.R;

/**
 * 自定义对话框：标题、消息或内容视图、确定和取消按钮
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
	}

	/**
	 * Every setter returns the builder so calls can chain, and the int overloads resolve a string
	 * resource through the context given to the constructor.
	 */
	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private View contentView;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(int title) {
			return setTitle(context.getString(title));
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(int message) {
			return setMessage(context.getString(message));
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		public Builder setPositiveButton(int positiveButtonText, DialogInterface.OnClickListener listener) {
			return setPositiveButton(context.getString(positiveButtonText), listener);
		}

		public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(int negativeButtonText, DialogInterface.OnClickListener listener) {
			return setNegativeButton(context.getString(negativeButtonText), listener);
		}

		public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public CustomDialog create() {
			final CustomDialog dialog = new CustomDialog(context);
			// requestWindowFeature must run before setContentView, or Android throws
			// AndroidRuntimeException; dropping the title bar leaves the layout's own title view
			// as the only title.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.custom_dialog);
			TextView titleView = (TextView) dialog.findViewById(R.id.title);
			titleView.setText(title == null ? context.getString(R.string.opt_prompt) : title);
			TextView messageView = (TextView) dialog.findViewById(R.id.message);
			if (message != null) {
				messageView.setText(message);
			} else {
				messageView.setVisibility(View.GONE);
			}
			// The custom view is added alongside the message, not in place of it, so both show
			// when both are set.
			if (contentView != null) {
				((FrameLayout) dialog.findViewById(R.id.content)).addView(contentView);
			}
			bind(dialog, (Button) dialog.findViewById(R.id.positiveButton), positiveButtonText,
					positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
			bind(dialog, (Button) dialog.findViewById(R.id.negativeButton), negativeButtonText,
					negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
			return dialog;
		}

		/**
		 * A null text hides the button, so setting only the positive button shows one button.
		 * Otherwise the click calls the listener with the dialog and the which constant, and
		 * dismissing is left to that listener.
		 */
		private void bind(final CustomDialog dialog, Button button, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onClick(dialog, which);
					} else {
						dialog.dismiss();
					}
				}
			});
		}
	}
}
