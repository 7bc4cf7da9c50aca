/*
 * Wraps an auto-complete search field with a clear icon and a mask label, inflated from
 * R.layout.searchbar. Typing passes through a watcher that rejects single quotes and toggles the
 * clear icon. The keyboard search action trims the text; when it is empty a toast is shown,
 * otherwise the keyword goes to the OnSearchListener before the soft keyboard is hidden.
 * setMaskViewEnable swaps which of the mask label and the input is visible.
 */
package com.solririo.pioneer.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solririo.pioneer.R;
import com.solririo.pioneer.util.Validator;

public class SearchBar extends LinearLayout {
	protected AutoCompleteTextView mkeywordInput;
	protected ImageView imgCancel, imgSearch;

	private final String TAG = "SearchBar";
	private InputMethodManager inputManager;
	private TextWatcher watcher;
	private String tmpKeyword = "";// 临时关键字
	private TextView maskTextView;

	private boolean isShowImgCancel = true;// 是否显示最右边的清除按钮
	/**
	 * Only kept and returned through the accessors.
	 */
	private boolean isMatchAnywhere = true;// 是否匹配所有字符
	/**
	 * Stored only; no length filter exists until setMaxlength installs one.
	 */
	private int maxLength = 21;

	public SearchBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		inputManager = (InputMethodManager) this.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		this.findViews(context);
		this.setListeners();
	}

	private void findViews(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.searchbar, this, true);
		mkeywordInput = (AutoCompleteTextView) view
				.findViewById(R.id.input_keyword);
		imgCancel = (ImageView) view.findViewById(R.id.img_cancel);
		imgSearch = (ImageView) view.findViewById(R.id.img_search);
		maskTextView = (TextView) view.findViewById(R.id.mask_textview);
	}

	public void setHint(String text) {
		maskTextView.setHint(text);
	}

	public void setMaskViewEnable(boolean maskEnable) {
		// Exactly one of the mask and the input is visible; the other is INVISIBLE, so it keeps
		// its space.
		maskTextView.setVisibility(maskEnable ? View.VISIBLE : View.INVISIBLE);
		mkeywordInput.setVisibility(!maskEnable ? View.VISIBLE : View.INVISIBLE);
	}

	private void setListeners() {
		// input_keyword
		mkeywordInput.setOnKeyListener(new OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Fires for every Enter key event, and returning false lets the input still handle
				// the key.
				if (KeyEvent.KEYCODE_ENTER == keyCode) {
					closeSoftkb();
				}
				return false;
			}
		});
		// input_keyword
		mkeywordInput
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (EditorInfo.IME_ACTION_SEARCH == actionId) {
							CharSequence value = SearchBar.this.getText();
							String keyword = value.toString().trim();
							// Whitespace-only input counts as empty after the trim.
							if (keyword.length() <= 0) {
								Toast.makeText(getContext(), "请输入搜索关键字!",
										Toast.LENGTH_SHORT).show();
							} else {
								if (null != searchListener)
									searchListener.onSearch(SearchBar.this,
											keyword);
								closeSoftkb();
							}
							// The search action is consumed whether or not a search ran.
							return true;
						}
						return false;
					}
				});

		watcher = new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String newword = mkeywordInput.getText().toString();
				// single quotes are not allowed; restore the previous keyword
				if (newword.contains("'")) {
					// setText re-enters this watcher with quote-free text, which is then stored
					// again. For example, typing ' into "ab" at index 2 restores "ab" with the
					// cursor at 2.
					mkeywordInput.setText(tmpKeyword);
					mkeywordInput.setSelection(start);
				} else {
					tmpKeyword = newword;
				}
			}

			public void afterTextChanged(Editable s) {
				if (Validator.isEffective(s.toString().trim())) {
					if (isShowImgCancel)
						imgCancel.setVisibility(View.VISIBLE);
				} else {
					// Empty text hides the icon even when isShowImgCancel is false.
					imgCancel.setVisibility(View.INVISIBLE);
				}
			}
		};
		mkeywordInput.addTextChangedListener(watcher);
		imgCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the text runs the watcher, which hides this icon again.
				mkeywordInput.setText("");
			}
		});
	}

	public void clear() {
		mkeywordInput.clearFocus();
		mkeywordInput.setText("");
	}

	public void getFocus() {
		mkeywordInput.requestFocus();// 把焦点赋给编辑框
	}

	public CharSequence getText() {
		return mkeywordInput.getText();
	}

	public void setText(String text) {
		mkeywordInput.setText(text);
		// Moves the cursor to the end of the new text.
		Selection.setSelection(mkeywordInput.getText(), mkeywordInput.getText()
				.length());
	}

	OnSearchListener searchListener;

	public void setOnSearchListener(OnSearchListener listner) {
		searchListener = listner;
	}

	public void Release() {
		// After this, closeSoftkb throws inside its try and does nothing.
		inputManager = null;
	}

	public interface OnSearchListener {
		public void onSearch(SearchBar searchBar, String value);
	}

	public void showDropDown() {
		if (null != mkeywordInput)
			mkeywordInput.showDropDown();
	}

	public void closeSoftkb() {
		// Any failure, including a null manager after Release, is swallowed.
		try {
			inputManager.hideSoftInputFromWindow(
					mkeywordInput.getWindowToken(), 0);
		} catch (Exception e) {
		}
	}

	public boolean isMatchAnywhere() {
		return isMatchAnywhere;
	}

	public void setMatchAnywhere(boolean isMatchAnywhere) {
		this.isMatchAnywhere = isMatchAnywhere;
	}

	public void setInputDropDownWidth(int width) {
		if (null != mkeywordInput)
			mkeywordInput.setDropDownWidth(width);
	}

	public void setMaxlength(int length) {
		this.maxLength = length;
		// Replaces any filters already set on the input.
		mkeywordInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				maxLength) });
	}
}
