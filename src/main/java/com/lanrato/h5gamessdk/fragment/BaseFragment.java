package com.lanrato.h5gamessdk.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gamesdk.baselibs.utils.ResourceMan;

/**
 * A login screen: inflates the layout that its LAYOUT_NAME argument names into mContentView, then
 * runs init() and initView(). It holds the helpers the screens share: the clean icon of a field,
 * the keyboard's done key, focus, and the password eye (iv_pwd_eye, when the layout has one).
 */
public class BaseFragment extends Fragment implements View.OnClickListener {

    public interface SoftInputDoneEvent {
        void doneEvent();
    }

    protected View mContentView;
    protected ImageView iv_pwd_eye;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments must carry LAYOUT_NAME; a fragment without arguments throws here.
        String layoutName = getArguments().getString("LAYOUT_NAME");
        mContentView = inflater.inflate(ResourceMan.getLayoutId(getActivity(), layoutName), container, false);
        // init runs before initView, so subclasses can build helpers, such as a presenter, that
        // their views use.
        init();
        initView();
        return mContentView;
    }

    public void init() {
    }

    public void initView() {
        // The eye is optional. Layouts without iv_pwd_eye leave it null, and users of it test for
        // null.
        iv_pwd_eye = (ImageView) mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "iv_pwd_eye"));
        if (iv_pwd_eye != null) {
            iv_pwd_eye.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
    }

    protected void registerCleanEditText(EditText editText) {
        registerCleanEditText(editText, "iv_clean");
    }

    /** The clean icon shows while the field has text; a tap empties the field and calls cleanDone. */
    protected void registerCleanEditText(final EditText editText, String cleanIconId) {
        final View cleanIcon = mContentView.findViewById(ResourceMan.getResourceId(getActivity(), cleanIconId));
        // A missing field or icon leaves the field without the helper.
        if (editText == null || cleanIcon == null) {
            return;
        }
        // Matches the icon to text already in the field when registered.
        cleanIcon.setVisibility(editText.length() > 0 ? View.VISIBLE : View.GONE);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                cleanIcon.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
        cleanIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read before clearing so cleanDone gets the removed text. setText also fires the
                // watcher, which hides the icon.
                String inputStr = editText.getText().toString();
                editText.setText("");
                cleanDone(inputStr);
            }
        });
    }

    /** Called after a clean icon emptied its field, with the text it held. */
    protected void cleanDone(String inputStr) {
    }

    protected void registerSoftInputDoneEvent(EditText editText, final SoftInputDoneEvent event) {
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
                // The done key runs the event and consumes the action; other actions keep their
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    event.doneEvent();
                    return true;
                }
                return false;
            }
        });
    }

    /** Closes the login screens after a login; the activity is gone when the screen was left before the reply. */
    protected void finishActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    protected void requestFocus(EditText editText) {
        // Without these two, a field set non-focusable could not take focus or the keyboard.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** Shows the password as text when display is true, else masks it; the eye shows which. */
    protected void changePwdDisplayState(EditText editText, boolean display) {
        editText.setTransformationMethod(display ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        // Keeps the cursor at the end of the text after the switch.
        editText.setSelection(editText.length());
        if (iv_pwd_eye != null) {
            // Selected means the password shows as text.
            iv_pwd_eye.setSelected(display);
        }
    }
}
