/*
 * Edits one text passage. The "content" extra from the launching Intent is shown in an edit field,
 * and the confirm button returns the edited text as "content" with RESULT_OK and closes. Leaving
 * any other way sets no result here.
 */
package com.solririo.pioneer.draft;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.solririo.pioneer.BaseActivity;
import com.solririo.pioneer.R;
import com.solririo.pioneer.view.TitleBar;

public class DraftTextActivity extends BaseActivity{
	EditText editText;
	
	@Override
     protected void onCreate(Bundle savedInstanceState) {
             super.onCreate(savedInstanceState);
             setContentView(R.layout.baseactivity);
             
             TitleBar titlebar = (TitleBar) findViewById(R.id.titlebar);
             titlebar.setCurActivity(this);
             titlebar.setTitle("撰写");
             // The handler reads editText, which is assigned later in onCreate; this works because
             // clicks arrive only after onCreate returns.
             titlebar.setRightOperation(R.drawable.ok3, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                           Intent data = new Intent();
                           data.putExtra("content", editText.getText().toString());
                           setResult(RESULT_OK, data);
                           finish();
                    }
             });
             
             ViewGroup contentLayout = (ViewGroup) findViewById(R.id.content_layout);
             View contentView = LayoutInflater.from(this).inflate(R.layout.draft_edittext,null,false);
             contentLayout.addView(contentView);
             
             editText = (EditText) contentView.findViewById(R.id.edittext);
             // A missing extra yields null, which shows as an empty field.
             String content = getIntent().getStringExtra("content");
             editText.setText(content);
      }
}
