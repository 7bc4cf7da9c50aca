package com.solririo.pioneer;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

import com.solririo.pioneer.usercenter.OtherUserActivity;
import com.solririo.pioneer.util.DataConverter;

public class MyURLSpan extends URLSpan{
	private String mUrl;

	public MyURLSpan(String url) {
		super(url);
		mUrl = url;
	}
	
	// Links keep the surrounding text's look: no link color, no underline
	@Override
	public void updateDrawState(TextPaint ds) {
	}
	
	@Override
	public void onClick(View widget) {
		Context context = widget.getContext();
		if(mUrl != null && mUrl.startsWith("userid://")){
			if(DataConverter.parseInt(mUrl.substring(9))>0){
				Intent intent = new Intent(context, OtherUserActivity.class);
				intent.putExtra("urid", mUrl.substring(9));
				context.startActivity(intent);
			}
		}else if(mUrl != null && mUrl.startsWith("http://")){
			Intent intent = new Intent(context, WebViewActivity.class);
			intent.putExtra("uri", mUrl);
			context.startActivity(intent);
		}else{
			try {
				// The default click opens the link with a view intent; any exception, such as
				// having no app to handle it, is printed and swallowed.
				super.onClick(widget);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	public static Spanned fromHtml(String strHtml){
		Spanned spanned = null;
		try {
			spanned = Html.fromHtml(strHtml);
			if (spanned instanceof Spannable) {
				int end = spanned.length();
				Spannable sp = (Spannable)spanned;
				// Spans are moved onto a copy, while their positions are read from the original,
				// which stays unchanged during the loop.
				spanned = new SpannableStringBuilder(spanned);
				URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
				for (URLSpan span : urls) {
					MyURLSpan myURLSpan = new MyURLSpan(span.getURL());
					((SpannableStringBuilder)spanned).removeSpan(span);
					((SpannableStringBuilder)spanned).setSpan(myURLSpan, sp.getSpanStart(span), sp.getSpanEnd(span), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				 }
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception gives null, so callers must handle a null result.
			spanned = null;
		}
		return spanned;
	}
	
}
