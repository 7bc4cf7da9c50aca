/*
 * Shows a pull-to-refresh list of Bubble items for one BubbleType and lets the user comment or
 * reply inline. The list view is built in onCreate and reattached in each onCreateView. Pages are
 * fetched with one reused BubbleSheetRequest through VolleyWrapper. Every result, including
 * comment clicks from the list adapter, returns through the DataLoadListener callbacks keyed by
 * DataType. In Friend mode a login prompt header and a registered Handler switch the list between
 * logged-in and logged-out states.
 */
package com.solririo.pioneer.discover;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.solririo.pioneer.BaseFragment;
import com.solririo.pioneer.Config;
import com.solririo.pioneer.Constant;
import com.solririo.pioneer.R;
import com.solririo.pioneer.article.DeleteArticleRequest;
import com.solririo.pioneer.comment.CommentInfo;
import com.solririo.pioneer.comment.CommentType;
import com.solririo.pioneer.comment.CommitCommentRequest;
import com.solririo.pioneer.datacenter.BaseInfo;
import com.solririo.pioneer.datacenter.DataType;
import com.solririo.pioneer.interfaces.DataLoadListener;
import com.solririo.pioneer.usercenter.LoginActivity;
import com.solririo.pioneer.util.CommonTool;
import com.solririo.pioneer.util.Validator;
import com.solririo.pioneer.util.dLog;
import com.solririo.pioneer.view.PullRefreshListView;
import com.solririo.pioneer.viewHolder.HolderType;
import com.solririo.pioneer.viewHolder.ListAdapter;
import com.solririo.pioneer.volley.VolleyWrapper;

import java.util.ArrayList;

public class BubbleSheetFragment extends BaseFragment implements DataLoadListener{
	static final String TAG = "BubbleSheetFragment";
	public PullRefreshListView listView;
	/**
	 * The default is overridden by the "BubbleType" argument when arguments are present.
	 */
	int bubbleType = BubbleType.Now;
	boolean refreshable = true;
	private Handler mHandler;
	private BubbleSheetRequest request;
	private ListAdapter listAdapter;
	BubbleSheet bubbleSheet;
	View editcommentLayout;
	EditText editView;
	TextView commitView;
	Bubble bubbleItem;
	View loginView, notLoginLayout;
	View newmessageLayout;
	TextView tv_newmessage;
	/**
	 * Read from the "urid" argument. It is sent with requests only when non-empty.
	 */
	String ourid;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle param = getArguments();
		if(param != null) {
			bubbleType = param.getInt("BubbleType", BubbleType.Now);
			refreshable = param.getBoolean("refreshable", true);
			ourid = param.getString("urid");
		}
		// Reacts to login changes. Login hides the prompt and reloads the list. Logout drops the
		// loaded sheet, shows the prompt as a header and disables pulling.
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case Constant.MSG_LoginSucess:
					if(notLoginLayout != null) {
						notLoginLayout.setVisibility(View.GONE);
					}
					listView.removeHeaderView(notLoginLayout);
					listView.setDividerHeight(5);
					listView.setRefreshable(true);
					listView.changeHeaderViewToRefresh();
					break;
				case Constant.MSG_LoginOut:
					if(notLoginLayout != null) {
						notLoginLayout.setVisibility(View.VISIBLE);
					}
					bubbleSheet = null;
					listView.setData(null);
					listView.setDividerHeight(0);
					// The header is removed before it is added, so repeated logout messages leave
					// it in the list only once.
					listView.removeHeaderView(notLoginLayout);
					listView.addHeaderView(notLoginLayout);
					listView.setRefreshable(false);
					break;
				}
			}
		};
		if(BubbleType.Friend == bubbleType) {
			// Registered only in Friend mode, under a key that combines the type and
			// ActTag.BubbleSheet. onDestroy unregisters with the same key.
			CommonTool.RegisterHandler(mHandler, bubbleType + Constant.ActTag.BubbleSheet);
		}
		
		//互动列表
		request = new BubbleSheetRequest();
		if(Validator.isEffective(ourid)) {
			request.setOurid(ourid);
		}
		request.setType(bubbleType);
		// Created here rather than in onCreateView, so loaded data survives a view rebuild.
		listView = new PullRefreshListView(getActivity(), Constant.PAGE_SIZE, true, true);
		listView.setFootMode(2);
		listView.setDividerHeight(5);
		listAdapter = new ListAdapter(LayoutInflater.from(getActivity()), this, HolderType.Bubble);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
		listView.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {
			@Override
			public void onScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
			
			@Override
			public void onRefresh() {
				// Both paths reuse the same request object, so type and ourid stay set. A refresh
				// resets the page to 1, and onMore asks for the page number the list passes in.
				request.setPage(1);
				VolleyWrapper.makeJSONRequest(DataType.BubbleSheet, request, BubbleSheetFragment.this);
			}
			
			@Override
			public void onMore(int nextPageNum) {
				request.setPage(nextPageNum);
				VolleyWrapper.makeJSONRequest(DataType.BubbleSheet, request, BubbleSheetFragment.this);
			}
		});
		if(BubbleType.Friend == bubbleType) {
			//未登录界面
			notLoginLayout = LayoutInflater.from(getActivity()).inflate(R.layout.notlogin2, null, false);
			loginView = notLoginLayout.findViewById(R.id.tv_login);
			loginView.setOnClickListener(new View.OnClickListener(){
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),LoginActivity.class);
					startActivityForResult(intent, Constant.ActTag.Login);
				}
			});
			// When logged out, the prompt sits as a list header and pulling is off until the login
			// message arrives.
			if(!Config.isUserLogin(getActivity())) {
				notLoginLayout.setVisibility(View.VISIBLE);
				listView.addHeaderView(notLoginLayout);
				listView.setRefreshable(false);
			} else {
				notLoginLayout.setVisibility(View.GONE);
			}
		}
		
		// The list enters its refresh state at once, except in Friend mode while logged out.
		if(Config.isUserLogin(getActivity()) || BubbleType.Friend != bubbleType) {
			listView.changeHeaderViewToRefresh();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		dLog.e(TAG, "onCreateView");
		// With no container the fragment has no view. The other view fields then stay null.
		if(container == null) {
			return null;
		}
		ViewGroup layout = (ViewGroup)inflater.inflate(R.layout.bubblesheet, container, false);
		newmessageLayout = layout.findViewById(R.id.newmessage_layout);
		tv_newmessage = (TextView)layout.findViewById(R.id.tv_newmessage);
		// A click opens the Mine list, hides the banner, sets red-point entry "11" to "-1" and
		// broadcasts MSG_BubbleRedChanged.
		newmessageLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), BubbleSheetActivity.class);
				intent.putExtra("BubbleType", BubbleType.Mine);
				startActivity(intent);
				newmessageLayout.setVisibility(View.GONE);
				Config.setRedPoint(getActivity(), "11", "-1");
				CommonTool.sendMessage(Constant.MSG_BubbleRedChanged);
			}
		});
		ViewGroup content_layout = (ViewGroup)layout.findViewById(R.id.content_layout);
		// The kept list view may still belong to the previous layout, and a view can have only one
		// parent. It goes in at index 0, ahead of the layout's other children.
		if (listView.getParent() instanceof ViewGroup)
			((ViewGroup) listView.getParent()).removeView(listView);
		content_layout.addView(listView,0);
		
		editcommentLayout = layout.findViewById(R.id.editcomment_layout);
		// The editor stays hidden until a comment or reply click delivers a Bubble.
		editcommentLayout.setVisibility(View.GONE);
		editView = (EditText)layout.findViewById(R.id.edittext);
		commitView = (TextView)layout.findViewById(R.id.tv_commit);
		commitView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap before any bubble has been chosen does nothing.
				if(bubbleItem != null) {
					if(!Config.isUserLogin(v.getContext())) {
						Intent intent = new Intent(v.getContext(), LoginActivity.class);
						v.getContext().startActivity(intent);
						return;
					}
					// The first comment whose "@nick" starts the text becomes the reply target.
					// Only that leading mention is removed. For "@Tom hi", toUid is Tom's id and
					// content is "hi".
					String content = editView.getText().toString(), toUid = null;
					ArrayList<CommentInfo> comments = bubbleItem.getComments();
					if(comments != null) {
						for(CommentInfo comment : comments) {
							if(content.startsWith("@"+comment.getNickName())) {
								toUid = comment.getUserId();
								content = content.substring(("@"+comment.getNickName()).length()).trim();
								break;
							}
						}
					}
					// Checked after the mention is stripped. "@Tom " alone leaves an empty content
					// and only a toast is shown.
					if(!Validator.isEffective(content)) {
						CommonTool.ToastShort(getActivity(), "请写点评论");
						return;
					}
					CommitCommentRequest commentRequest = new CommitCommentRequest();
					commentRequest.setId(bubbleItem.getId());
					commentRequest.setType(CommentType.Bubble);
					// toUid stays null when no leading mention matched a loaded comment.
					commentRequest.setReplyUrid(toUid);
					commentRequest.setContent(content);
					VolleyWrapper.makeJSONRequest(DataType.CommitComment, commentRequest, BubbleSheetFragment.this);
				}
			}
		});
		return layout;
	}

	@Override
	public void onDataLoading(int dataType) {
		// Loads other than the list's own show the progress dialog. The list shows its own pull
		// header instead.
		if(DataType.BubbleSheet != dataType) {
			pd.show();
		}
	}

	@Override
	public void onDataLoadSucess(int dataType, Object data, Object request) {
		if(DataType.BubbleSheet != dataType) {
			pd.dismiss();
		}
		switch (dataType) {
		// A comment click on a bubble opens an empty editor and remembers the bubble for the
		// commit.
		case DataType.BubbleCommentClick:
			editcommentLayout.setVisibility(View.VISIBLE);
			editView.setText("");
			editView.requestFocus();
			showSoftInput(editView);
			bubbleItem = (Bubble)data;
			break;
		case DataType.BubbleCommentItemClick:
			editcommentLayout.setVisibility(View.VISIBLE);
			bubbleItem = (Bubble)data;
			// For reply clicks, the request argument carries the tapped comment. The text is
			// prefilled as "@nick " with the cursor before the trailing space. For "@Tom " the
			// length is 5 and the cursor lands at 4.
			CommentInfo item = (CommentInfo)request;
			editView.setText("@"+item.getNickName()+" ");
			editView.setSelection(editView.getText().toString().length()-1);
			editView.requestFocus();
			showSoftInput(editView);
			break;
		case DataType.CommitComment:
			BaseInfo response = (BaseInfo)data;
			if(response.isError()) {
				CommonTool.ToastShort(getActivity(), response.getMessage());
			} else {
				//刷新列表
				editcommentLayout.setVisibility(View.GONE);
				editView.setText("");
				hideSoftInput(editView);
				// On success the editor is closed and cleared, and the whole list reloads from its
				// refresh header.
				listView.changeHeaderViewToRefresh();
			}
			break;
		case DataType.DeleteArticle:
			BaseInfo response1 = (BaseInfo)data;
			if(response1.isError()) {
				CommonTool.ToastShort(getActivity(), response1.getMessage());
			} else {
				// The position comes from the request. Removing it from both the sheet and the
				// adapter keeps the two in step.
				DeleteArticleRequest delrequest = (DeleteArticleRequest)request;
				bubbleSheet.remove(delrequest.getPosition());
				listAdapter.removeItem(delrequest.getPosition());
				listAdapter.notifyDataSetChanged();
			}
			break;
		case DataType.BubbleSheet:
			if(data != null) {
				BubbleSheet sheet = (BubbleSheet)data;
				// Any page other than 1 is appended to the sheet already held, so after onMore(2)
				// the second page is added. Page 1, or no sheet yet, replaces the sheet.
				if(bubbleSheet != null && sheet.getCurRemotePage() != 1) {
					bubbleSheet.addNextPage(sheet);
				} else {
					bubbleSheet = sheet;
				}
				listView.setData(bubbleSheet);
				// The list is told whether the loaded sheet reports an error.
				listView.completed(bubbleSheet.isError());
			} else {
				listView.setData(null);
				listView.completed(true);
			}
			// The banner follows the newreply text of the current sheet and hides when there is
			// none or no sheet at all.
			if(bubbleSheet != null && Validator.isEffective(bubbleSheet.getNewreply())) {
				newmessageLayout.setVisibility(View.VISIBLE);
				tv_newmessage.setText(bubbleSheet.getNewreply());
			} else {
				newmessageLayout.setVisibility(View.GONE);
			}
			break;
		}
	}

	@Override
	public void onDataLoadFailure(int dataType) {
		// A failed list load ends the pull with an error flag. Other loads only close the dialog.
		if(DataType.BubbleSheet != dataType) {
			pd.dismiss();
		} else {
			listView.completed(true);
		}
	}
	@Override
	public boolean onBackPressed() {
		// An open editor takes the first back press and closes. Returning true consumes that
		// press.
		if(editcommentLayout.isShown()) {
			editcommentLayout.setVisibility(View.GONE);
			return true;
		}
		return false;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters on every destroy, even when the type never registered.
		CommonTool.UnRegisterHandler(bubbleType + Constant.ActTag.BubbleSheet);
		mHandler = null;
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(Constant.ActTag.Login == requestCode) {
			// Login reloads only on the app's own success code. A finished draft reloads on
			// RESULT_OK.
			if(Constant.ActTag.LoginSuccess == resultCode) {
				listView.changeHeaderViewToRefresh();
			}
		} else if(Constant.ActTag.DraftBubble == requestCode) {
			dLog.e(TAG, "onActivityResult, requestCode="+requestCode+", resultCode="+resultCode);
			if(Activity.RESULT_OK == resultCode) {
				listView.changeHeaderViewToRefresh();
			}
		}
	}
}
