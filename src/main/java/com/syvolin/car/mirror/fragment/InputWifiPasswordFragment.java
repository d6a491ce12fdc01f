/*
 * Dialog panel that asks for a Wi-Fi password and is titled with the network name passed to
 * newInstance. A checkbox switches the field between plain and masked text. The caller registers
 * an OpWifiPasswordInputListener: the right button hands it the typed password and leaves the
 * dialog open, while the left button notifies it and then dismisses.
 */
package com.syvolin.car.mirror.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.syvolin.car.mirror.R;

public class InputWifiPasswordFragment extends DimPanelFragment implements CompoundButton.OnCheckedChangeListener{

    private CheckBox cbPasswordEye;
    private EditText edtPassword;

    /**
     * May be null; both button handlers then skip the callback.
     */
    private OpWifiPasswordInputListener opClickListener;

    /**
     * The ssid is stored under "title", and onCreateView shows it in the title view.
     */
    public static InputWifiPasswordFragment newInstance(String ssid) {
        Bundle args = new Bundle();
        args.putString("title", ssid);
        InputWifiPasswordFragment fragment = new InputWifiPasswordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int inflateLayout() {
        return R.layout.fragment_input_wifi_password;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL,R.style.DimPanel);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        setIsTranslucentStatusbar(false);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates the layout from inflateLayout. getArguments must be non-null
        // here, so instances need to come from newInstance.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        String title = getArguments().getString("title");
        tvTitle.setText(title);

        edtPassword = (EditText) view.findViewById(R.id.edtPassword);
        edtPassword.setTypeface(Typeface.DEFAULT);
        cbPasswordEye = (CheckBox) view.findViewById(R.id.cbPasswordEye);
        cbPasswordEye.setOnCheckedChangeListener(this);

        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void setOpWifiPasswordInputListener(OpWifiPasswordInputListener opClickListener){
        this.opClickListener = opClickListener;
    }

    /**
     * The dialog stays open; whether to dismiss is left to the listener, which gets the dialog for
     * that purpose.
     */
    @Override
    protected void onRightButtomClicked() {
        String password = edtPassword.getText().toString();
        if(opClickListener != null){
            opClickListener.onRightClicked(this,password);
        }
    }

    @Override
    protected void onLeftButtonClicked() {
        if(opClickListener != null){
            opClickListener.onLeftClicked(this);
        }
        // Dismisses even when no listener is set.
        dismiss();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked shows plain text, unchecked masks it. A password input type switches the field
        // to a monospace typeface, so the default typeface is applied again, and the cursor is
        // moved back to the end of the text.
        if(isChecked){
            edtPassword.setInputType(InputType.TYPE_CLASS_TEXT);
        }else{
            edtPassword.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        edtPassword.setTypeface(Typeface.DEFAULT);
        edtPassword.setSelection(edtPassword.getText().toString().length());
    }


    /**
     * Both callbacks receive the dialog so the receiver can dismiss it; onRightClicked also gets
     * the text exactly as typed.
     */
    public interface OpWifiPasswordInputListener{
        void onRightClicked(DialogFragment fragment,String lastPasswrod);
        void onLeftClicked(DialogFragment fragment);
    }


}
