/*
 * Gives each server interface an integer code and ties that code to its request and response
 * classes through RequestClass and ResponseClass annotations on the constants. Four static lookups
 * map a request object, a response object or a code to the matching code or class. Each lookup
 * scans this class's declared fields with reflection on every call, with no cached table. Codes
 * must be unique among annotated constants, since each scan stops at its first match. The last
 * three constants carry no annotations, so no lookup ever returns them.
 */
package com.solririo.pioneer.datacenter;

import com.solririo.pioneer.StartupInfo;
import com.solririo.pioneer.StartupRequest;
import com.solririo.pioneer.adv.AdvRequest;
import com.solririo.pioneer.adv.MediaSheet;
import com.solririo.pioneer.article.ArticleInfo;
import com.solririo.pioneer.article.ArticleRequest;
import com.solririo.pioneer.article.CategoryRequest;
import com.solririo.pioneer.article.DeleteArticleRequest;
import com.solririo.pioneer.article.SkillSheet;
import com.solririo.pioneer.article.SkillSheetRequest;
import com.solririo.pioneer.article.SkillTopicSheet;
import com.solririo.pioneer.article.SkillTopicSheetRequest;
import com.solririo.pioneer.city.CityDbParser;
import com.solririo.pioneer.city.CityRequest;
import com.solririo.pioneer.comment.CommentSheet;
import com.solririo.pioneer.comment.CommentSheetRequest;
import com.solririo.pioneer.comment.CommitCommentRequest;
import com.solririo.pioneer.comment.ComplainRequest;
import com.solririo.pioneer.comment.DeleteCommentRequest;
import com.solririo.pioneer.discover.BubbleSheet;
import com.solririo.pioneer.discover.BubbleSheetRequest;
import com.solririo.pioneer.discover.HotKeywordsRequest;
import com.solririo.pioneer.draft.DraftRequest;
import com.solririo.pioneer.ground.CommitGroundRequest;
import com.solririo.pioneer.ground.GroundDetailInfo;
import com.solririo.pioneer.ground.GroundFilter;
import com.solririo.pioneer.ground.GroundFilterRequest;
import com.solririo.pioneer.ground.GroundRequest;
import com.solririo.pioneer.ground.GroundSheet;
import com.solririo.pioneer.ground.GroundSheetRequest;
import com.solririo.pioneer.mall.BaseOrderInfo;
import com.solririo.pioneer.mall.CommitOrderRequest;
import com.solririo.pioneer.mall.MissionOrder;
import com.solririo.pioneer.mall.MissionOrderSheet;
import com.solririo.pioneer.mall.OrderCancelRequest;
import com.solririo.pioneer.mall.OrderRequest;
import com.solririo.pioneer.mall.OrderSheetRequest;
import com.solririo.pioneer.mall.RefundDetailInfo;
import com.solririo.pioneer.mall.RefundDetailRequest;
import com.solririo.pioneer.mall.RefundRequest;
import com.solririo.pioneer.mission.MissionInfo;
import com.solririo.pioneer.mission.MissionRequest;
import com.solririo.pioneer.mission.MissionSheet;
import com.solririo.pioneer.mission.MissionSheetRequest;
import com.solririo.pioneer.mission.RecommendRequest;
import com.solririo.pioneer.mission.RecommendSheet;
import com.solririo.pioneer.more.BindRequest;
import com.solririo.pioneer.more.FeedbackRequest;
import com.solririo.pioneer.more.RedPointList;
import com.solririo.pioneer.more.RedPointRequest;
import com.solririo.pioneer.more.TokenRequest;
import com.solririo.pioneer.more.TokenResponse;
import com.solririo.pioneer.more.VersionRequest;
import com.solririo.pioneer.pay.PayRequest;
import com.solririo.pioneer.pay.PaymentInfo;
import com.solririo.pioneer.share.ShareRequest;
import com.solririo.pioneer.usercenter.CheckCodeRequest;
import com.solririo.pioneer.usercenter.CommitInviterRequest;
import com.solririo.pioneer.usercenter.FansRequest;
import com.solririo.pioneer.usercenter.FansSheet;
import com.solririo.pioneer.usercenter.FansSheetRequest;
import com.solririo.pioneer.usercenter.FavRequest;
import com.solririo.pioneer.usercenter.FavSheet;
import com.solririo.pioneer.usercenter.FavSheetRequest;
import com.solririo.pioneer.usercenter.LoginRequest;
import com.solririo.pioneer.usercenter.LoginResponse;
import com.solririo.pioneer.usercenter.ModifyUserInfoRequest;
import com.solririo.pioneer.usercenter.RegisterRequest;
import com.solririo.pioneer.usercenter.ResetPasswordRequest;
import com.solririo.pioneer.usercenter.UserArticleDelRequest;
import com.solririo.pioneer.usercenter.UserArticleSheet;
import com.solririo.pioneer.usercenter.UserArticleSheetRequest;
import com.solririo.pioneer.usercenter.UserGroundSheet;
import com.solririo.pioneer.usercenter.UserGroundsRequest;
import com.solririo.pioneer.usercenter.UserInfo;
import com.solririo.pioneer.usercenter.UserRequest;
import com.solririo.pioneer.usercenter.UserTrack;
import com.solririo.pioneer.usercenter.UserTrackRequest;

import java.lang.reflect.Field;

/**
 * 通讯接口类型定义。
 * 接口类型对应的请求类/响应类通过注解声明。
 */
public class DataType {
	
	/**
	 * Finds the code whose RequestClass names the request's exact runtime class. Class names are
	 * compared, so a subclass of an annotated class yields 0, as do null and no match. No
	 * annotated constant uses 0, so 0 means not found.
	 */
	public static int getDataType(BaseRequestEntity request){
		int dataType = 0;
		if(request != null){
			String className = request.getClass().getName();
			// getDeclaredFields also returns unannotated fields such as ItemClick, which the null
			// check below skips.
			Field[] fields = DataType.class.getDeclaredFields();
			for(Field field : fields){
				RequestClass anno = field.getAnnotation(RequestClass.class);
				if(anno != null){
					String annoClassName = anno.Class().getName();
					if(className.equals(annoClassName)){
						try{
							// The constants are static, so getInt takes null as the instance.
							dataType = field.getInt(null);
						}catch(Exception ex){
						}
						// The loop ends at the first name match even if reading the value failed,
						// which leaves 0.
						break;
					}
				}
			}
		}
		return dataType;
	}
	
	/**
	 * Same scan, over ResponseClass. Several constants share a response class, so their codes
	 * can't be told apart here. A BaseInfo response gives whichever BaseInfo code reflection lists
	 * first, and a CategoryNode gives either Category or HotKeywords. Java does not fix the order
	 * of getDeclaredFields.
	 */
	public static int getDataType(BaseInfo response){
		int dataType = 0;
		if(response != null){
			String className = response.getClass().getName();
			Field[] fields = DataType.class.getDeclaredFields();
			for(Field field : fields){
				ResponseClass anno = field.getAnnotation(ResponseClass.class);
				if(anno != null){
					String annoClassName = anno.Class().getName();
					if(className.equals(annoClassName)){
						try{
							dataType = field.getInt(null);
						}catch(Exception ex){
						}
						break;
					}
				}
			}
		}
		return dataType;
	}
	
	/**
	 * Reverse lookup that returns the ResponseClass of the constant whose value equals dataType,
	 * e.g. 22 → GroundDetailInfo. Returns null for a code without annotations, such as 0 or 500.
	 */
	public static Class<? extends BaseInfo> getResponseClass(int dataType){
		Class<? extends BaseInfo> resClass = null;
		Field[] fields = DataType.class.getDeclaredFields();
		for(Field field : fields){
			ResponseClass anno = field.getAnnotation(ResponseClass.class);
			if(anno != null){
				try{
					if(dataType == field.getInt(null)){
						resClass = anno.Class();
						break;
					}
				}catch(Exception ex){
					// If a field can't be read, the scan stops here and null is returned without
					// trying the remaining fields.
					break;
				}
			}
		}
		return resClass;
	}
	
	/**
	 * Same reverse lookup for RequestClass, e.g. 3 → CategoryRequest and 58 → LoginRequest, with
	 * null when no annotated constant has that value.
	 */
	public static Class<? extends BaseRequestEntity> getRequestClass(int dataType){
		Class<? extends BaseRequestEntity> reqClass = null;
		Field[] fields = DataType.class.getDeclaredFields();
		for(Field field : fields){
			RequestClass anno = field.getAnnotation(RequestClass.class);
			if(anno != null){
				try{
					if(dataType == field.getInt(null)){
						reqClass = anno.Class();
						break;
					}
				}catch(Exception ex){
					break;
				}
			}
		}
		return reqClass;
	}
			
	/**
	 * Each annotated constant pairs one request class with one response class. A new interface
	 * needs a constant with both annotations and a code no other annotated constant uses.
	 */
	@RequestClass(Class=AdvRequest.class)
	@ResponseClass(Class=MediaSheet.class)
	public static final int Adv = 1;
	
	/**
	 * Many constants, such as SkillSheet and UserInfo, share their name with an imported class.
	 * X.class in the annotations still means the class, because a class literal takes a type name.
	 */
	@RequestClass(Class=SkillSheetRequest.class)
	@ResponseClass(Class=SkillSheet.class)
	public static final int SkillSheet = 2;
	
	@RequestClass(Class=CategoryRequest.class)
	@ResponseClass(Class=CategoryNode.class)
	public static final int Category = 3;
	
	@RequestClass(Class=ArticleRequest.class)
	@ResponseClass(Class=ArticleInfo.class)
	public static final int Article = 4;
	
	/**
	 * BaseInfo is the response class of many actions, among them DeleteArticle, Draft,
	 * RequireRefund and Fav, so a plain BaseInfo can't map back to one of them.
	 */
	@RequestClass(Class=DeleteArticleRequest.class)
	@ResponseClass(Class=BaseInfo.class)
	public static final int DeleteArticle = 5;
	
	@RequestClass(Class=DraftRequest.class)
	@ResponseClass(Class=BaseInfo.class)
	public static final int Draft = 6;
	
	@RequestClass(Class=RedPointRequest.class)
	@ResponseClass(Class=RedPointList.class)
	public static final int RedPoint = 7;
	
	@RequestClass(Class=SkillTopicSheetRequest.class)
	@ResponseClass(Class=SkillTopicSheet.class)
	public static final int SkillTopicSheet  = 10;
	
	@RequestClass(Class=RecommendRequest.class)
	@ResponseClass(Class=RecommendSheet.class)
	public static final int RecommendSheet = 11;
	
	/**
	 * Codes are neither consecutive nor in source order (10, 11, 40, then 20). The lookups compare
	 * values, so only uniqueness matters.
	 */
	@RequestClass(Class=BubbleSheetRequest.class)
	@ResponseClass(Class=BubbleSheet.class)
	public static final int BubbleSheet = 40;
	
	@RequestClass(Class=GroundSheetRequest.class)
	@ResponseClass(Class=GroundSheet.class)
	public static final int GroundSheet = 20;
	
	@RequestClass(Class=GroundFilterRequest.class)
	@ResponseClass(Class=GroundFilter.class)
	public static final int GroundFilter = 21;
	
	@RequestClass(Class=GroundRequest.class)
	@ResponseClass(Class=GroundDetailInfo.class)
	public static final int GroundDetail = 22;
	
	/**
	 * Shares CategoryNode with Category (3), so getDataType on a CategoryNode returns 3 or 23
	 * depending on field order.
	 */
	@RequestClass(Class=HotKeywordsRequest.class)
	@ResponseClass(Class=CategoryNode.class)
	public static final int HotKeywords = 23;
	
	@RequestClass(Class=MissionRequest.class)
	@ResponseClass(Class=MissionInfo.class)
	public static final int MissionDetail = 24;
	
	@RequestClass(Class=MissionSheetRequest.class)
	@ResponseClass(Class=MissionSheet.class)
	public static final int MissionSheet = 25;
	
	@RequestClass(Class=CommitOrderRequest.class)
	@ResponseClass(Class=BaseOrderInfo.class)
	public static final int CommitOrder = 30;
	
	@RequestClass(Class=OrderRequest.class)
	@ResponseClass(Class=MissionOrder.class)
	public static final int OrderDetail = 31;
	
	@RequestClass(Class=RefundRequest.class)
	@ResponseClass(Class=BaseInfo.class)
	public static final int RequireRefund = 32;
	
	@RequestClass(Class=RefundDetailRequest.class)
	@ResponseClass(Class=RefundDetailInfo.class)
	public static final int RefundDetail = 33;
	
	@RequestClass(Class=OrderSheetRequest.class)
	@ResponseClass(Class=MissionOrderSheet.class)
	public static final int OrderSheet = 34;

	@RequestClass(Class=PayRequest.class)
	@ResponseClass(Class=PaymentInfo.class)
	public static final int Pay = 35;
	
	@RequestClass(Class=OrderCancelRequest.class)
	@ResponseClass(Class=BaseInfo.class)
	public static final int OrderCancel = 36;
	
	@RequestClass(Class=FavSheetRequest.class)
	@ResponseClass(Class=FavSheet.class)
	public static final int FavSheet  = 60;
	
	@RequestClass(Class=FansSheetRequest.class)
	@ResponseClass(Class=FansSheet.class)
	public static final int FansSheet  = 61;
	
	@RequestClass(Class=FansRequest.class)
	@ResponseClass(Class=BaseInfo.class)
	public static final int Fans = 62;
	
	@RequestClass(Class=ModifyUserInfoRequest.class)
	@ResponseClass(Class=BaseInfo.class)
	public static final int ModifyUserInfo = 63;
	
	@RequestClass(Class=CommitGroundRequest.class)
	@ResponseClass(Class=BaseInfo.class)
	public static final int CommitGround = 64;
	
	@RequestClass(Class=CommitInviterRequest.class)
	@ResponseClass(Class=BaseInfo.class)
	public static final int CommitInviter = 65;
	
	@RequestClass(Class=UserTrackRequest.class)
	@ResponseClass(Class=UserTrack.class)
	public static final int UserTrack = 66;
	
	@RequestClass(Class=UserArticleSheetRequest.class)
	@ResponseClass(Class=UserArticleSheet.class)
	public static final int UserArticleSheet = 67;
	
	@RequestClass(Class=UserArticleDelRequest.class)
	@ResponseClass(Class=BaseInfo.class)
	public static final int UserArticleDel = 68;
	
	@RequestClass(Class=CommitCommentRequest.class)
	@ResponseClass(Class=BaseInfo.class)
	public static final int CommitComment = 70;
	
	@RequestClass(Class=ShareRequest.class)
	@ResponseClass(Class=BaseInfo.class)
	public static final int Share = 71;
	
	@RequestClass(Class=CommentSheetRequest.class)
	@ResponseClass(Class=CommentSheet.class)
	public static final int CommentSheet = 72;
	
	@RequestClass(Class=ComplainRequest.class)
	@ResponseClass(Class=BaseInfo.class)
	public static final int Complain = 73;
	
	@RequestClass(Class=DeleteCommentRequest.class)
	@ResponseClass(Class=BaseInfo.class)
	public static final int DeleteComment = 74;
	
	@RequestClass(Class=FavRequest.class)
	@ResponseClass(Class=BaseInfo.class)
	public static final int Fav = 75;
	
	@RequestClass(Class=FeedbackRequest.class)
	@ResponseClass(Class=BaseInfo.class)
	public static final int Feedback = 76;
	
	@RequestClass(Class=VersionRequest.class)
	@ResponseClass(Class=VersionInfo.class)
	public static final int Version = 77;
	
	@RequestClass(Class=BindRequest.class)
	@ResponseClass(Class=BaseInfo.class)
	public static final int Bind = 78;
	
	/**
	 * UserRegister and UserLogin (58) both answer with LoginResponse, so that response class maps
	 * back to only one of the two codes.
	 */
	@RequestClass(Class=RegisterRequest.class)
	@ResponseClass(Class=LoginResponse.class)
	public static final int UserRegister = 79;
	
	@RequestClass(Class=ResetPasswordRequest.class)
	@ResponseClass(Class=BaseInfo.class)
	public static final int ResetPassword = 80;
	
	@RequestClass(Class=UserGroundsRequest.class)
	@ResponseClass(Class=UserGroundSheet.class)
	public static final int UserGroundSheet = 81;
	
	//开屏页面请求
	@RequestClass(Class=StartupRequest.class)
	@ResponseClass(Class=StartupInfo.class)
	public static final int Startup = 55;
	
	//城市信息请求接口
	@RequestClass(Class=CityRequest.class)
	@ResponseClass(Class=CityDbParser.class)
	public static final int City = 54;
	
	//Token 请求
	@RequestClass(Class=TokenRequest.class)
	@ResponseClass(Class=TokenResponse.class)
	public static final int Token = 56;
	
	@RequestClass(Class=CheckCodeRequest.class)
	@ResponseClass(Class=BaseInfo.class)
	public static final int CheckCode = 57;
	
	@RequestClass(Class=LoginRequest.class)
	@ResponseClass(Class=LoginResponse.class)
	public static final int UserLogin = 58;
	
	@RequestClass(Class=UserRequest.class)
	@ResponseClass(Class=UserInfo.class)
	public static final int UserInfo = 59;
	
	//--------------------------------------------------------------------------
	public static final int ItemClick = 500;
	
	/**
	 * These codes and ItemClick (500) carry no annotations, so every lookup above skips them. They
	 * lie above all annotated codes, the highest of which is 81.
	 */
	public static final int BubbleCommentClick = 501;
	
	public static final int BubbleCommentItemClick = 502;
}
