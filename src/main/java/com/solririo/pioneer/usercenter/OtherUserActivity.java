/*
 * Shows another user's profile as a header above a pull-to-refresh list of their articles, and
 * handles follow toggling, bubble comments and article deletion. onCreate reads "urid" from the
 * intent, builds the views and fires the UserInfo and UserArticleSheet requests. Every reply, and
 * the bubble comment clicks, arrive in onDataLoadSucess, which switches on DataType. A UserInfo
 * reply with VIP type "3" chains a further grounds request. The follow state seen at load is kept
 * in oldFavStatus, and onDestroy compares it with the current state to broadcast any change.
 */
package com.solririo.pioneer.usercenter;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.solririo.pioneer.BaseActivity;
import com.solririo.pioneer.Config;
import com.solririo.pioneer.Constant;
import com.solririo.pioneer.R;
import com.solririo.pioneer.article.DeleteArticleRequest;
import com.solririo.pioneer.comment.CommentInfo;
import com.solririo.pioneer.comment.CommentType;
import com.solririo.pioneer.comment.CommitCommentRequest;
import com.solririo.pioneer.datacenter.BaseInfo;
import com.solririo.pioneer.datacenter.DataType;
import com.solririo.pioneer.discover.Bubble;
import com.solririo.pioneer.ground.GroundDetailActivity;
import com.solririo.pioneer.ground.GroundDetailInfo;
import com.solririo.pioneer.image.ImagesManager;
import com.solririo.pioneer.interfaces.DataLoadListener;
import com.solririo.pioneer.util.CommonTool;
import com.solririo.pioneer.util.DataConverter;
import com.solririo.pioneer.util.HardWare;
import com.solririo.pioneer.util.Validator;
import com.solririo.pioneer.view.PullRefreshListView;
import com.solririo.pioneer.view.TitleBar;
import com.solririo.pioneer.viewHolder.ListAdapter;
import com.solririo.pioneer.viewHolder.UserGroundHolder;
import com.solririo.pioneer.volley.VolleyWrapper;

import java.util.ArrayList;

public class OtherUserActivity extends BaseActivity implements DataLoadListener {
    String TAG = "OtherUserActivity";
    /**
     * The viewed user's id. It is sent with the info, article and ground requests and compared
     * with the logged-in id to hide the follow button.
     */
    String urid;

    private PullRefreshListView listView;
    /**
     * Accumulated article pages: replaced when page 1 arrives, appended to for later pages.
     */
    UserArticleSheet dataSheet;
    private ListAdapter listAdapter;

    View editcommentLayout;
    EditText editView;
    TextView commitView;
    /**
     * Set by the two bubble comment click cases; the commit button does nothing while it is null.
     */
    Bubble bubbleItem;

    TitleBar titlebar;
    UserInfo userInfo;
    UserRequest request;
    public View userLayout;
    TextView levelView;
    TextView nicknameView;
    TextView signatureView;
    ImageView vipView;
    ImageView avatarView;
    ImageView genderView;
    ImageView followView;
    UserArticleSheetRequest sheetRequest;
    UserGroundSheet userGroundSheet;
    UserGroundsRequest userGroundSheetRequest;
    ViewGroup userGroundsLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.otherusercenter);

        urid = getIntent().getStringExtra("urid");
        // An id that does not parse to a positive number ends the activity, and neither views nor
        // requests are created.
        if (DataConverter.parseInt(urid) <= 0) {
            finish();
        } else {
            initViews();

            // The UserInfo handler reads the urid back from this request object and sets it on the
            // reply.
            UserRequest request = new UserRequest();
            request.setUrid(urid);
            VolleyWrapper.makeJSONRequest(DataType.UserInfo, request, this);

            // inMyArticle is static, so this value is shared with every other reader of the field,
            // not just this screen.
            UserArticleSheet.inMyArticle = false;
            sheetRequest = new UserArticleSheetRequest();
            sheetRequest.setOurid(urid);
            VolleyWrapper.makeJSONRequest(DataType.UserArticleSheet, sheetRequest, this);
        }

    }

    void initViews() {
        titlebar = (TitleBar) findViewById(R.id.titlebar);
        titlebar.setCurActivity(this);
        // Matches the translucent status bar set in onCreate for the same API level.
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            titlebar.setPadding(0, HardWare.dip2px(this, 15), 0, 0);
        }

        userLayout = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.userinfo, null, false);
        userLayout.setPadding(0, HardWare.dip2px(this, 50), 0, 0);
        userGroundsLayout = (ViewGroup) userLayout.findViewById(R.id.groundsLayout);

        vipView = (ImageView) userLayout.findViewById(R.id.vip);
        levelView = (TextView) userLayout.findViewById(R.id.tv_level);
        nicknameView = (TextView) userLayout.findViewById(R.id.tv_nickname);
        signatureView = (TextView) userLayout.findViewById(R.id.tv_signature);
        avatarView = (ImageView) userLayout.findViewById(R.id.imageview);
        genderView = (ImageView) userLayout.findViewById(R.id.img_gender);
        genderView.setVisibility(View.VISIBLE);
        followView = (ImageView) userLayout.findViewById(R.id.img_follow);
        followView.setVisibility(View.VISIBLE);
        // Taps before UserInfo has loaded do nothing. Otherwise the request asks for the opposite
        // of the current isFav. userInfo and the icon change only when the Fans reply comes back
        // without error.
        followView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Config.isUserLogin(OtherUserActivity.this)) {
                    Intent intent = new Intent(OtherUserActivity.this, LoginActivity.class);
                    startActivityForResult(intent, Constant.ActTag.Login);
                } else if (userInfo != null) {
                    FansRequest request = new FansRequest();
                    request.setUrid(userInfo.getUserId());
                    request.setFans(!userInfo.isFav());
                    request.setFansType(FansType.MyFavs);
                    VolleyWrapper.makeJSONRequest(DataType.Fans, request, OtherUserActivity.this);
                }
            }
        });

        listView = new PullRefreshListView(this, Constant.PAGE_SIZE, true, true);
        listView.setFootMode(2);
        listView.setDividerHeight(1);
        listAdapter = new UserArticleListAdapter(LayoutInflater.from(this), this, -1);
        listView.setAdapter(listAdapter);

        listView.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {
            @Override
            public void onScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }


            @Override
            public void onRefresh() {
                // Reset to 1 so the reply's getCurRemotePage is 1 and onDataLoadSucess replaces
                // dataSheet instead of appending to it.
                sheetRequest.setPage(1);
                VolleyWrapper.makeJSONRequest(DataType.UserArticleSheet, sheetRequest, OtherUserActivity.this);
            }

            @Override
            public void onMore(int nextPageNum) {
                // The same sheetRequest object is reused, so the page set here stays on it. For
                // example, nextPageNum 3 fetches page 3, which is appended to pages 1 and 2.
                sheetRequest.setPage(nextPageNum);
                VolleyWrapper.makeJSONRequest(DataType.UserArticleSheet, sheetRequest, OtherUserActivity.this);
            }
        });

        listView.addHeaderView(userLayout);
        listView.reAddHeaderRefreshView();

        ViewGroup container = (ViewGroup) findViewById(R.id.content_layout);
        container.removeView(listView);
        container.addView(listView, 0);

        editcommentLayout = findViewById(R.id.editcomment_layout);
        // Hidden until a BubbleCommentClick or BubbleCommentItemClick shows it.
        editcommentLayout.setVisibility(View.GONE);
        editView = (EditText) findViewById(R.id.edittext);
        commitView = (TextView) findViewById(R.id.tv_commit);
        commitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bubbleItem != null) {
                    if (!Config.isUserLogin(view.getContext())) {
                        Intent intent = new Intent(view.getContext(), LoginActivity.class);
                        // A plain startActivity, unlike the follow button, so no login result
                        // comes back here.
                        view.getContext().startActivity(intent);
                    } else {
                        String oricontent = editView.getText().toString();
                        String content = oricontent;
                        String replyUrid = null;
                        ArrayList<CommentInfo> comments = bubbleItem.getComments();
                        // a leading "@nickname" marks a reply to that comment's author
                        if (comments != null) {
                            for (CommentInfo comment : comments) {
                                if (content.startsWith("@" + comment.getNickName())) {
                                    replyUrid = comment.getUserId();
                                    // Only the first comment whose "@nickname" prefixes the text
                                    // is used, and only that leading mention is stripped: "@Bob hi
                                    // @Bob" becomes "hi @Bob".
                                    content = oricontent.substring(("@" + comment.getNickName()).length()).trim();
                                    break;
                                }
                            }
                        }
                        // The check runs on the text after the mention is stripped. "@Bob " alone
                        // is therefore tested as the remainder after "@Bob", not as the full
                        // input.
                        if (!Validator.isEffective(content)) {
                            CommonTool.ToastShort(view.getContext(), "请写点评论");
                        } else {
                            CommitCommentRequest request = new CommitCommentRequest();
                            request.setId(bubbleItem.getId());
                            request.setType(CommentType.Bubble);
                            // Stays null when no comment author's mention leads the text, which
                            // sends a plain comment instead of a reply.
                            request.setReplyUrid(replyUrid);
                            request.setContent(content);
                            VolleyWrapper.makeJSONRequest(DataType.CommitComment, request, OtherUserActivity.this);
                        }
                    }
                }
            }
        });
    }

    /**
     * A null userInfo shows placeholder text and the default avatar. Otherwise the header is
     * filled field by field, and the follow state is recorded for onDestroy.
     */
    void updateViews(UserInfo userInfo) {
        if (userInfo == null) {
            nicknameView.setText("- - -");
            signatureView.setText("- - -");
            avatarView.setImageResource(R.drawable.default_user3);
            vipView.setVisibility(View.GONE);

        } else {
            // Baseline that onDestroy compares against to decide whether a follow change happened
            // during the visit.
            oldFavStatus = userInfo.isFav();
            levelView.setText(userInfo.getLevel());
            if (Validator.isEffective(userInfo.getLevel())) {
                levelView.setVisibility(View.VISIBLE);
            } else {
                levelView.setVisibility(View.GONE);
            }
            nicknameView.setText(userInfo.getNickName());
            // An empty signature leaves whatever text the layout already had.
            if (Validator.isEffective(userInfo.getSignature())) {
                signatureView.setText(userInfo.getSignature());
            }
            if (userInfo.isMale()) {
                genderView.setImageResource(R.drawable.male);
            } else {
                genderView.setImageResource(R.drawable.female);
            }
            // Hides follow on the viewer's own profile, even though initViews made it visible.
            if (Config.getUserId(this).equals(urid)) {
                followView.setVisibility(View.GONE);
            } else {
                followView.setVisibility(View.VISIBLE);
            }
            if (userInfo.isFav()) {
                followView.setImageResource(R.drawable.usercenter_unfollow);

            } else {
                followView.setImageResource(R.drawable.usercenter_follow);
            }
            if (Validator.isEffective(userInfo.getImgUrl())) {
                // A new ImageLoader is made on each call, but it shares the Volley image queue and
                // cache. default_user3 is shown while loading and again on error.
                ImageLoader imageLoader = new ImageLoader(VolleyWrapper.getImageRequestQueue(), ImagesManager.getImageCache());
                ImageLoader.ImageListener listener = ImageLoader.getImageListener(avatarView, R.drawable.default_user3, R.drawable.default_user3);
                imageLoader.get(userInfo.getImgUrl(), listener);
            }
            // Type "2" shows the yellow badge and "3" the blue one; any other value hides it. Type
            // "3" is also the case that triggers the grounds request.
            if ("2".equals(userInfo.getVipType()) || "3".equals(userInfo.getVipType())) {
                vipView.setVisibility(View.VISIBLE);
                if ("2".equals(userInfo.getVipType())) {
                    vipView.setImageResource(R.drawable.vip_yellow_l);
                } else {
                    vipView.setImageResource(R.drawable.vip_blue_l);
                }

            } else {
                vipView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Rebuilds the grounds row from scratch on each call, inflating one item per ground with its
     * holder stored as the view tag. A null or empty list hides the row.
     */
    private void fillGroundViews(ArrayList<GroundDetailInfo> grounds) {
        if (userGroundsLayout != null) {
            if (grounds == null || grounds.size() <= 0) {
                userGroundsLayout.setVisibility(View.GONE);
            } else {
                userGroundsLayout.setVisibility(View.VISIBLE);
                userGroundsLayout.removeAllViews();
                for (int i = 0; i < grounds.size(); i++) {
                    View rootView = LayoutInflater.from(userGroundsLayout.getContext()).inflate(R.layout.userground_item, null);
                    userGroundsLayout.addView(rootView);
                    // Final so each click listener captures its own ground and opens
                    // GroundDetailActivity with that id as "ID".
                    final GroundDetailInfo ground = grounds.get(i);
                    UserGroundHolder viewHolder = new UserGroundHolder();
                    viewHolder.inflateView(rootView);
                    viewHolder.setInvoker(this);
                    viewHolder.setInfo(ground, i);
                    rootView.setTag(viewHolder);
                    rootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(view.getContext(), GroundDetailActivity.class);
                            intent.putExtra("ID", ground.getId());
                            view.getContext().startActivity(intent);
                        }
                    });

                }
            }

        }
    }

    @Override
    public void onDataLoading(int dataType) {
        // Article sheet loads never show or dismiss pd. onDataLoadSucess and onDataLoadFailure
        // skip the same type, so the show and dismiss calls stay paired.
        if (DataType.UserArticleSheet != dataType) {
            pd.show();
        }
    }

    @Override
    public void onDataLoadSucess(int dataType, Object data, Object request) {
        if (DataType.UserArticleSheet != dataType) {
            pd.dismiss();
        }
        switch (dataType) {
            case DataType.UserInfo:
                // The id comes from the request that produced this reply, so later follow requests
                // use the urid that was asked for.
                userInfo = (UserInfo) data;
                userInfo.setUserId(((UserRequest) request).getUrid());
                updateViews(userInfo);
                if ("3".equals(userInfo.getVipType())) {
                    userGroundSheetRequest = new UserGroundsRequest();
                    userGroundSheetRequest.setOurid(urid);
                    VolleyWrapper.makeJSONRequest(DataType.UserGroundSheet, userGroundSheetRequest, this);
                }
                break;
            case DataType.UserArticleSheet:
                if (data != null) {
                    UserArticleSheet sheet = (UserArticleSheet) data;
                    // When pages 1 and then 2 arrive, dataSheet becomes page 1 and then pages 1
                    // and 2. A later refresh returns page 1 and replaces it all.
                    if (dataSheet != null && sheet.getCurRemotePage() != 1) {
                        dataSheet.addNextPage(sheet);
                    } else {
                        dataSheet = sheet;
                    }
                    listView.setData(dataSheet);
                    listView.completed(dataSheet.isError());
                } else {
                    listView.setData(dataSheet);
                    listView.completed(true);
                }

                break;
            case DataType.UserGroundSheet:
                if (data != null) {
                    userGroundSheet = (UserGroundSheet) data;
                    fillGroundViews(userGroundSheet.getGrounds());
                }
                break;
            case DataType.CommitComment:
                BaseInfo response = (BaseInfo) data;
                // On error the text stays in the editor so it can be sent again; on success the
                // editor is hidden and cleared and the list header is switched to refresh.
                if (response.isError()) {
                    CommonTool.ToastShort(this, response.getMessage());
                } else {
                    editcommentLayout.setVisibility(View.GONE);
                    editView.setText("");
                    hideSoftInput(editView);
                    listView.changeHeaderViewToRefresh();
                }
                break;
            // These click events come through the same listener rather than the network. The
            // Bubble arrives as data, and for an item click the tapped CommentInfo arrives in the
            // request slot.
            case DataType.BubbleCommentClick:
                editcommentLayout.setVisibility(View.VISIBLE);
                editView.setText("");
                editView.requestFocus();
                showSoftInput(editView);
                bubbleItem = (Bubble) data;
                break;
            case DataType.BubbleCommentItemClick:
                editcommentLayout.setVisibility(View.VISIBLE);
                bubbleItem = (Bubble) data;
                CommentInfo comment = (CommentInfo) request;
                editView.setText("@" + comment.getNickName() + " ");
                // The length minus 1 puts the cursor before the trailing space: "@Bob " has length
                // 5, so the cursor sits at 4, right after "@Bob". The commit handler strips that
                // prefix again.
                editView.setSelection(editView.getText().toString().length() - 1);
                editView.requestFocus();
                showSoftInput(editView);
                break;
            case DataType.Fans:
                FansRequest fansRequest = (FansRequest) request;
                boolean isfans = fansRequest.isFans();
                // The new state is taken from the request, not the reply, and is applied only when
                // the reply is not an error.
                if (!((BaseInfo) data).isError()) {
                    userInfo.setFav(isfans);
                    if (isfans) {
                        followView.setImageResource(R.drawable.usercenter_unfollow);
                    } else {
                        followView.setImageResource(R.drawable.usercenter_follow);
                    }
                }
                break;
            case DataType.DeleteArticle:
                BaseInfo delResponse = (BaseInfo) data;
                if (delResponse.isError()) {
                    CommonTool.ToastShort(this, delResponse.getMessage());
                } else {
                    DeleteArticleRequest delRequest = (DeleteArticleRequest) request;
                    // The same position is removed from both dataSheet and the adapter, so the two
                    // lists must stay index-aligned.
                    dataSheet.remove(delRequest.getPosition());
                    listAdapter.removeItem(delRequest.getPosition());
                    listAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void onDataLoadFailure(int dataType) {
        if (DataType.UserArticleSheet != dataType) {
            pd.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open comment editor and only leaves the screen on a second press.
        if (editcommentLayout.isShown()) {
            editcommentLayout.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    boolean oldFavStatus = false;

    @Override
    protected void onDestroy() {
        // A broadcast goes out only if the follow state differs from the one recorded at load. It
        // carries the new isFav and the urid as "ID".
        if (userInfo != null && oldFavStatus != userInfo.isFav()) {
            Intent intent = new Intent();
            intent.putExtra("isFav", userInfo.isFav());
            intent.putExtra("ID", urid);
            CommonTool.sendMessage(Constant.MSG_UserFavsChanged, intent);
        }
        super.onDestroy();
    }
}
