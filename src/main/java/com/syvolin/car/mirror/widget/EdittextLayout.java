/*
 * Builds a vertical input field in code. The top row holds an optional left icon, then an EditText
 * overlaid by a hidden error TextView inside a RelativeLayout, then an optional right icon; an
 * optional 1 dp divider line sits below the row. Styled attributes choose the hint, colours,
 * icons, divider and a type. Type 0 turns the right icon into a clear button that is visible only
 * while there is text; type 1 makes the field a password whose right icon, if one was given,
 * toggles between hidden and visible text. startErrorAnimation swaps the EditText for the error
 * text while a shake animation plays and swaps them back 1.5 s after it ends.
 */
package com.syvolin.car.mirror.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvolin.car.mirror.R;
import com.syvolin.car.mirror.utils.ScreenUtil;

public class EdittextLayout extends LinearLayout {
    private ImageView leftIcon;
    private ImageView rightIcon;
    private EditText mEdittext;
    private TextView errorText;
    private View lineView;
    private Context mContext;
    private OnPasswordEyeClickListener mClickListener;

    public EdittextLayout(Context context) {
        this(context, null);
    }

    public EdittextLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public EdittextLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        setOrientation(LinearLayout.VERTICAL);
        this.setMinimumHeight(ScreenUtil.dip2px(43));

        // Attributes are read by numeric index, so each index must match its position in the
        // R.styleable.EdittextLayout array.
        TypedArray mArray = context.obtainStyledAttributes(attrs, R.styleable.EdittextLayout);
        String hintStr = mArray.getString(4);
        String hintErrorStr = mArray.getString(0);
        boolean hasLine = mArray.getBoolean(3, true);
        Drawable drawableLeft = mArray.getDrawable(6);
        Drawable drawableRight = mArray.getDrawable(8);
        mArray.getDrawable(2);
        int hintColor = mArray.getColor(5,getResources().getColor(R.color.black40));
        int lineColor = mArray.getColor(7,getResources().getColor(R.color.line_color));
        int textColor = mArray.getColor(9,getResources().getColor(R.color.black90));
        int hintErrorColor = mArray.getColor(1,getResources().getColor(R.color.error_text));
        // A missing type attribute gives 0, the clear-button behaviour.
        int type = mArray.getInt(10,0);
        mArray.recycle();

        LinearLayout mContentLayout = new LinearLayout(context);
        mContentLayout.setOrientation(LinearLayout.HORIZONTAL);

        int padding = ScreenUtil.dip2px(9);
        if (drawableLeft != null) {
            leftIcon = new ImageView(context);
            leftIcon.setImageDrawable(drawableLeft);
            leftIcon.setPadding(0, 0, padding, 0);
            mContentLayout.addView(leftIcon);
        }
        mEdittext = new EditText(context);
        mEdittext.setHintTextColor(hintColor);
        mEdittext.setSingleLine();
        if (!TextUtils.isEmpty(hintStr)) {
            mEdittext.setHint(hintStr);
        }
        mEdittext.setTextColor(textColor);
        mEdittext.setPadding(0, 0, 0, 0);
        mEdittext.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
        mEdittext.setBackgroundColor(getResources().getColor(R.color.transparent));

        RelativeLayout mRelativeLayout = new RelativeLayout(context);
        // Both children share these params with no positioning rules, so they overlay each other
        // at the top left, and visibility decides which one shows.
        RelativeLayout.LayoutParams errorParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        errorParams.setMargins(0, 0, 0, 0);
        errorText = new TextView(context);
        errorText.setVisibility(View.GONE);
        errorText.setText(hintErrorStr);
        errorText.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
        errorText.setTextColor(hintErrorColor);

        mRelativeLayout.addView(mEdittext, errorParams);
        mRelativeLayout.addView(errorText, errorParams);
        // A right drawable from the attributes takes priority; otherwise only type 0 gets the
        // built-in clear icon, and every other type has no right icon.
        if (drawableRight != null) {
            rightIcon = new ImageView(context);
            rightIcon.setImageDrawable(drawableRight);
            rightIcon.setPadding(padding, padding, padding, padding);
        }else{
            if (type == 0) {
                rightIcon = new ImageView(context);
                rightIcon.setImageResource(R.mipmap.ic_clear);
                rightIcon.setPadding(padding, padding, padding, padding);
            }
        }

        // Zero width with weight 1 lets the input area fill the space between the icons.
        LayoutParams params = new LayoutParams(0,LayoutParams.WRAP_CONTENT,1);
        mContentLayout.addView(mRelativeLayout, params);
        if (rightIcon != null) {
            mContentLayout.addView(rightIcon);
        }

        lineView = new View(context);
        lineView.setBackgroundColor(lineColor);


        LayoutParams lpLine = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtil.dip2px(1));
        LayoutParams mContentParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,1);

        mContentLayout.setGravity(Gravity.CENTER_VERTICAL);
        addView(mContentLayout, mContentParams);
        if (hasLine) {
            addView(lineView, lpLine);
        }

        // For type 0 the branch above always created rightIcon, so it is non-null here; INVISIBLE
        // rather than GONE keeps the icon's space while it is hidden.
        if (type == 0){
            if (TextUtils.isEmpty(mEdittext.getText().toString())){
                rightIcon.setVisibility(INVISIBLE);
            }else {
                rightIcon.setVisibility(VISIBLE);
            }
            rightIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Emptying the text fires onTextChanged, which hides the icon again.
                    mEdittext.setText("");
                }
            });

            mEdittext.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (TextUtils.isEmpty(mEdittext.getText().toString())){
                        rightIcon.setVisibility(INVISIBLE);
                    }else {
                        rightIcon.setVisibility(VISIBLE);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }


        // Setting a password input type can switch the font to monospace, so SANS_SERIF is set
        // again after every input-type change.
        if (type == 1){
            mEdittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            mEdittext.setTypeface(Typeface.SANS_SERIF);
            if (rightIcon != null) {
                rightIcon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is told before the mode flips; the icon's selected state
                        // marks visible-text mode.
                        if (mClickListener != null)
                            mClickListener.onPasswordEyeClicked();
                        if (rightIcon.isSelected()) {
                            mEdittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                            mEdittext.setTypeface(Typeface.SANS_SERIF);
                            rightIcon.setSelected(false);

                        } else {
                            mEdittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                            mEdittext.setTypeface(Typeface.SANS_SERIF);
                            rightIcon.setSelected(true);
                        }
                        // Puts the cursor back at the end of the text after the input type
                        // changes.
                        mEdittext.setSelection(mEdittext.getText().length());
                    }
                });
            }
        }
    }



    public ImageView getLeftIcon() {
        return leftIcon;
    }

    public ImageView getRightIcon() {
        return rightIcon;
    }

    public EditText getEdittext() {
        return mEdittext;
    }

    public View getLineView() {
        return lineView;
    }

    /**
     * A null error keeps the current error text, initially the one from the attributes. The
     * EditText is GONE from the start of the shake until 1500 ms after it ends; then it returns
     * and takes focus.
     */
    public void startErrorAnimation(String error) {
        if (error != null) {
            errorText.setText(error);
        }

        setFocusable(true);
        requestFocus();
        Animation shakeAnimation = AnimationUtils.loadAnimation(mContext, R.anim.shake_h);
        shakeAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                errorText.setVisibility(View.VISIBLE);
                mEdittext.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        errorText.clearAnimation();
                        errorText.setVisibility(View.GONE);
                        mEdittext.setVisibility(View.VISIBLE);
                        mEdittext.setFocusable(true);
                        mEdittext.requestFocus();
                    }
                }, 1500);
            }
        });

        errorText.startAnimation(shakeAnimation);
    }

    /**
     * Created when the view is constructed, so the delayed restore runs on the thread that built
     * the view.
     */
    Handler mHandler = new Handler();

    /**
     * The listener is called on each eye-icon click in type 1, before the password visibility
     * toggles.
     */
    public void setOnPasswordEyeClickListener(OnPasswordEyeClickListener l){
        this.mClickListener = l;
    }

    public interface OnPasswordEyeClickListener {
        public void onPasswordEyeClicked();
    }
}
