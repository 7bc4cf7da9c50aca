/*
 * Shows the comments of one item, named by the "ID" and "commentType" extras, in a paged
 * pull-to-refresh list, and lets a logged-in user post a comment or reply. Requests go through
 * VolleyWrapper with this activity as listener, and results return to onDataLoadSucess keyed by
 * DataType. List pages are merged into dataSheet, a successful post reloads page 1, and a
 * successful delete removes the matching comment. The edit panel opens empty from the title-bar
 * button or prefilled with "@nickname " from a tapped comment. Back closes the panel first, and
 * only then finishes with the first comments as the result.
 */
package com.solririo.pioneer.comment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.solririo.pioneer.BaseActivity;
import com.solririo.pioneer.Config;
import com.solririo.pioneer.Constant;
import com.solririo.pioneer.R;
import com.solririo.pioneer.datacenter.BaseInfo;
import com.solririo.pioneer.datacenter.DataType;
import com.solririo.pioneer.interfaces.DataLoadListener;
import com.solririo.pioneer.usercenter.LoginActivity;
import com.solririo.pioneer.util.CommonTool;
import com.solririo.pioneer.util.Validator;
import com.solririo.pioneer.view.PullRefreshListView;
import com.solririo.pioneer.view.TitleBar;
import com.solririo.pioneer.viewHolder.HolderType;
import com.solririo.pioneer.viewHolder.ListAdapter;
import com.solririo.pioneer.volley.VolleyWrapper;

/*
 * 所有评论
 */
public class CommentSheetActivity extends BaseActivity implements DataLoadListener {

	/**
	 * Defaults to CommentType.Article; it is sent with list and post requests and stamped on every
	 * loaded comment.
	 */
	int commentType;
	String id;
	
    private PullRefreshListView commentlistView;
    private ListAdapter commentlistAdapter;
    
    View editcommentLayout;
    EditText editView;
    TextView commitView;
	CommentSheetRequest commentSheetRequest;
	/**
	 * Pages loaded so far; null until the first list result arrives, and read by the post handler
	 * to match a reply nickname.
	 */
	CommentSheet dataSheet;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baseactivity);
		
		Intent inputIntent = getIntent();
		id = inputIntent.getStringExtra("ID");
		commentType = inputIntent.getIntExtra("commentType", CommentType.Article);
		
		// 导航栏
		TitleBar titlebar = (TitleBar) findViewById(R.id.titlebar);
		titlebar.setCurActivity(this);
		titlebar.setTitle("所有评论");
		titlebar.setRightOperation(R.drawable.comment, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				editcommentLayout.setVisibility(View.VISIBLE);
				editView.setText("");
				editView.requestFocus();
				showSoftInput(editView);
			}
		});
		ViewGroup bodyLayout = (ViewGroup) findViewById(R.id.content_layout);
		ViewGroup contextRoot = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.commentsheet_activity, null, false);
		bodyLayout.addView(contextRoot);
		
		editcommentLayout = contextRoot.findViewById(R.id.editcomment_layout);
		editcommentLayout.setVisibility(View.GONE);
		editView = (EditText) contextRoot.findViewById(R.id.edittext);
		commitView = (TextView) contextRoot.findViewById(R.id.tv_commit);
		// Hides the edit panel once it loses focus.
		editcommentLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus)
					editcommentLayout.setVisibility(View.GONE);
			}
		});
		commitView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without login it opens LoginActivity and sends nothing; the typed text stays in
				// the editor.
				if(!Config.isUserLogin(v.getContext()))
				{
					Intent i = new Intent(v.getContext(), LoginActivity.class);
					v.getContext().startActivity(i);
					return;
				}
				String oricontent = editView.getText().toString();
				String content = oricontent;
				String userId = null;
				// If the text starts with "@" plus a loaded nickname, the first match sets the
				// reply user and that leading "@nickname" is stripped, e.g. "@abc hi" becomes "hi".
				if(dataSheet!=null)
					for (CommentInfo commentInfo : dataSheet) {
						if(content.startsWith("@"+commentInfo.getNickName()))
						{
							userId= commentInfo.getUserId();
							content = oricontent.substring(("@" + commentInfo.getNickName()).length()).trim();
							break;
						}
					}
				// Empty text, including a bare "@abc " whose prefix was stripped, only shows a
				// toast.
				if(!Validator.isEffective(content))
				{
					CommonTool.ToastShort(CommentSheetActivity.this, "请写点评论");
					return;
				}
				
				CommitCommentRequest request = new CommitCommentRequest();
				request.setId(id);
				request.setType(commentType);
				// userId stays null for a plain comment that matches no nickname.
				request.setReplyUrid(userId);
				request.setContent(content);
				VolleyWrapper.makeJSONRequest(DataType.CommitComment, request,CommentSheetActivity.this);
			}
		});
	    commentlistView = new PullRefreshListView(getBaseContext(), Constant.PAGE_SIZE, true, true);
	    commentlistView.setFootMode(2);//设置分页模式
	    commentlistView.setDividerHeight(1);
		commentlistAdapter = new ListAdapter(LayoutInflater.from(this), this, HolderType.Comment);
		commentlistView.setAdapter(commentlistAdapter);
		ViewGroup contentLayout = (ViewGroup) contextRoot.findViewById(R.id.content_layout);
		contentLayout.addView(commentlistView, 0);
		commentlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions count header views, so the header count is subtracted to index
				// dataSheet; e.g. one header and position 3 gives item 2.
				int header = commentlistView.getHeaderViewsCount();
				if(position<header){
					return;
				}
				if(dataSheet!=null)
				{
					CommentInfo model  = (CommentInfo) dataSheet.getItem(position-header);
					editcommentLayout.setVisibility(View.VISIBLE);
					editView.setText("@"+model.getNickName()+" ");
					// Puts the cursor before the trailing space; "@abc " has length 5, so the
					// selection is 4.
					editView.setSelection(editView.getText().toString().length()-1);
					editView.requestFocus();
					showSoftInput(editView);
				}
			}
		});
		commentlistView.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				commentSheetRequest.setPage(1);
				VolleyWrapper.makeJSONRequest(DataType.CommentSheet, commentSheetRequest,CommentSheetActivity.this);
			}
			@Override
			public void onScroll(int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
			@Override
			public void onMore(int nextPage) {
				commentSheetRequest.setPage(nextPage);
				VolleyWrapper.makeJSONRequest(DataType.CommentSheet, commentSheetRequest,CommentSheetActivity.this);
			}
		});
		// The refresh and load-more callbacks above read this request; each call only changes its
		// page.
		commentSheetRequest = new CommentSheetRequest();
		commentSheetRequest.setId(id);
		commentSheetRequest.setCommentType(commentType);
        commentlistView.changeHeaderViewToRefresh();
	}

	@Override
	public void onDataLoading(int requestCode) {
	}

	@Override
	public void onDataLoadSucess(int requestCode, Object data, Object request) {
		// Handled before the BaseInfo cast because data here is an Integer item index. Adding the
		// header count lets the click listener subtract it again.
		if (requestCode==DataType.ItemClick) {
			commentlistView.performItemClick(null, (Integer) data+commentlistView.getHeaderViewsCount(), -1);
			return;
		}
		BaseInfo info = (BaseInfo) data;
		switch (requestCode) {
		case DataType.CommitComment:
			CommonTool.ToastShort(getBaseContext(), info.getMessage());
			if(!info.isError())
			{
				// After a successful post, page 1 is reloaded so the new comment appears, and the
				// editor is cleared and hidden.
				commentSheetRequest.setPage(1);
				VolleyWrapper.makeJSONRequest(DataType.CommentSheet, commentSheetRequest,CommentSheetActivity.this);
				editView.setText("");
				editcommentLayout.setVisibility(View.GONE);
				hideSoftInput(editView);
			}
			break;
		case DataType.CommentSheet:
			if(data!=null)
			{
				CommentSheet sheet = (CommentSheet) data;
				// Pages after the first are appended; page 1, or a first load, replaces the sheet,
				// so a refresh drops older pages.
				if (dataSheet!=null && sheet.getCurRemotePage()!=1) {
					dataSheet.addNextPage(sheet);
				} else {
					dataSheet= sheet;
				}
				// Applied to the whole merged sheet so that appended comments also get the type.
				dataSheet.setCommentType(commentType);
				commentlistView.setData(dataSheet);
				commentlistView.completed(dataSheet.isError());
			}else {
				commentlistView.setData(dataSheet);
				commentlistView.completed(true);
			}
			break;
		case DataType.DeleteComment:
			CommonTool.ToastShort(getBaseContext(), info.getMessage());
			if(!info.isError())
			{
				// The request object passed back is the DeleteCommentRequest that was sent, which
				// carries the deleted comment's id.
				DeleteCommentRequest delRequest = (DeleteCommentRequest) request;
				// The comment is found by its id, as the list may have changed since, and is
				// removed from both the sheet and the adapter so they stay aligned.
				for (CommentInfo comment : dataSheet) {
					if (delRequest.getId().equals(comment.getId())) {
						dataSheet.getDatas().remove(comment);
						commentlistAdapter.removeItem(comment);
						break;
					}
				}
				commentlistAdapter.notifyDataSetChanged();
			}
			break;
		default:
			break;	
		}
	}
	
    @Override
    public void onDataLoadFailure(int requestCode) {
    	// Only list loads end the refresh indicator; failed posts and deletes get no handling
    	// here.
    	if (requestCode == DataType.CommentSheet)
    		commentlistView.completed(true);
    }
    
    @Override
    public void onBackPressed() {
    	// With the editor open, back discards its text and hides it instead of leaving.
    	if(editcommentLayout.isShown())
    	{
    		editView.setText("");
    		editcommentLayout.setVisibility(View.GONE);
    	}else {
    		if(dataSheet!=null)
    		{
    			Intent intent = new Intent();
    			// The "datas" extra carries comments 0 to 3 of the sheet; no result is set while
    			// dataSheet is null.
    			intent.putExtra("datas",dataSheet.subList(0, 4));
            	setResult(Activity.RESULT_OK,intent);
    		}
    		super.onBackPressed();
		}
    }
}
