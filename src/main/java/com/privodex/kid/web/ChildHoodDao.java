/*
 * Declares the data operations the app's screens rely on. The query side lists or fetches topics,
 * articles, products, DIY works, categories, members, favorites, idols, fans and shake history.
 * The action side posts comments, likes, follows, removals and uploads, and handles login,
 * registration, account binding and profile updates. Every operation returns a List of one bean
 * type, the same shape PullAnalysisTool.getAnalysisedInfo returns when it wraps its parsed
 * top-level bean in a list. Ids, page numbers and flags are all Strings, the same value type as
 * the parameter maps WebConnection.doGet and doPost take. Picture-carrying operations take a Map
 * from part name to File, the form WebConnection.doPost turns into multipart file parts.
 */
package com.privodex.kid.web;

import com.privodex.kid.bean.Article_Comment_Action_Bean;
import com.privodex.kid.bean.Article_Comment_List_Bean;
import com.privodex.kid.bean.Article_Comment_Remove_Action;
import com.privodex.kid.bean.Article_Detail_Bean;
import com.privodex.kid.bean.Article_Like_Action_Bean;
import com.privodex.kid.bean.Article_List_Bean;
import com.privodex.kid.bean.Category_List_Bean;
import com.privodex.kid.bean.Category_Sublist_Bean;
import com.privodex.kid.bean.Diy_Comment_Action_Bean;
import com.privodex.kid.bean.Diy_Comment_List_Bean;
import com.privodex.kid.bean.Diy_Comment_Remove_Action;
import com.privodex.kid.bean.Diy_Detail_Bean;
import com.privodex.kid.bean.Diy_List_Bean;
import com.privodex.kid.bean.Diy_Remove_Action_Bean;
import com.privodex.kid.bean.Diy_Upload_Action_Bean;
import com.privodex.kid.bean.Fans_List_Bean;
import com.privodex.kid.bean.Favorite_Action_Bean;
import com.privodex.kid.bean.Favorite_List_Bean;
import com.privodex.kid.bean.Follow_Idol_Action_Bean;
import com.privodex.kid.bean.Idol_List_Bean;
import com.privodex.kid.bean.Member_Baseinfo_Bean;
import com.privodex.kid.bean.Member_Login_Action_Bean;
import com.privodex.kid.bean.Member_Reg_Action_Bean;
import com.privodex.kid.bean.Member_Sns_Account_Bind_Action_Bean;
import com.privodex.kid.bean.Member_Update_Action_Bean;
import com.privodex.kid.bean.Product_List_Bean;
import com.privodex.kid.bean.Recommend_Action_Bean;
import com.privodex.kid.bean.Recommend_App_List_Bean;
import com.privodex.kid.bean.Remove_Fans_Action_Bean;
import com.privodex.kid.bean.Search_Tags_List_Bean;
import com.privodex.kid.bean.Shake_Bean;
import com.privodex.kid.bean.Shake_History_Clear_Action_Bean;
import com.privodex.kid.bean.Shake_History_List_Bean;
import com.privodex.kid.bean.Topic_Detail_Bean;
import com.privodex.kid.bean.Topic_List_Bean;
import com.privodex.kid.bean.XiaoMiPlan_Type;
import com.privodex.kid.bean.Xiaomi_Plan_Bean;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * Page arguments are Strings, so callers pass page numbers as text, for example "1" for the first
 * page. The category, tag, topic and recommended-app lists take no page parameter at all.
 * Xiaomi_Plan_Action is the only operation without the Get prefix and the only one that takes a
 * typed XiaoMiPlan_Type rather than a String to choose its behaviour.
 */
public interface ChildHoodDao {

	/**
	 * Takes no member or page argument, unlike GetTopic_Detail, which also takes a memberId.
	 */
	public List<Topic_List_Bean> GetTopic_List();

	/**
	 * 文章列表
	 * 
	 * @param member_id
	 *            用户id
	 * @param orderby
	 * @param classname
	 *            关键字
	 * @param page
	 *            页数
	 * @param article_ids
	 * @return
	 */

	public List<Article_List_Bean> GetArticle_List(String member_id,
			String orderby, String classname, String page, String article_ids);

	/**
	 * 文章详情
	 * 
	 * @param articleId
	 * @param memberId
	 * @return
	 */
	public List<Article_Detail_Bean> GetArticle_Detail(String articleId,
			String memberId);

	/**
	 * 文章评论列表
	 * 
	 * @param articleId
	 * @param page
	 * @return
	 */
	public List<Article_Comment_List_Bean> GetArticle_Comment_List(
			String articleId, String page);

	/**
	 * 文章评论提交 文章评论列表
	 * 
	 * @param articleId
	 * @param memberId
	 * @param content
	 * @return
	 */
	public List<Article_Comment_Action_Bean> GetArticle_Comment_Action(
			String articleId, String memberId, String content);

	/**
	 * 推荐 取消 文章顶
	 * 
	 * @param articleId
	 * @param memberId
	 * @return
	 */
	public List<Article_Like_Action_Bean> GetArticle_Like_Action(
			String articleId, String memberId);

	/**
	 * 删除文章评论
	 * 
	 * @param commentId
	 * @param memberId
	 * @return
	 */
	public List<Article_Comment_Remove_Action> GetArticle_Comment_Remove_Action(
			String commentId, String memberId);

	/**
	 * 分类列表
	 * 
	 * @return
	 */
	public List<Category_List_Bean> GetCategory_List();

	/**
	 * 会员资料
	 * 
	 * @param memberId
	 * @param targetId
	 * @return
	 */
	public List<Member_Baseinfo_Bean> GetMember_Baseinfo(String memberId,
			String targetId);

	/**
	 * 商品列表
	 * 
	 * @param orderby
	 * @param classname
	 * @param page
	 * @return
	 */
	public List<Product_List_Bean> GetProduct_List(String orderby,
			String classname, String page);

	/**
	 * DIY 列表
	 * 
	 * @param memberId
	 * @param page
	 * @return
	 */
	public List<Diy_List_Bean> GetDiy_List(String memberId, String page);

	/**
	 * DIY 详情
	 * 
	 * @param diyId
	 * @param memberId
	 * @return
	 */
	public List<Diy_Detail_Bean> GetDiy_Detail(String diyId, String memberId);

	/**
	 * 话题详细接口
	 * 
	 * @param topicId
	 *            话题id
	 * @param memberId
	 *            用户Id
	 * @return Topic_Detail_Bean
	 */
	public List<Topic_Detail_Bean> GetTopic_Detail(String topicId,
			String memberId);

	/**
	 * 送心意
	 * 
	 * @param memberId
	 * @param content
	 * @return
	 */

	public List<Recommend_Action_Bean> GetRecommend_Action(String memberId,
			String content);

	/**
	 * 收藏篮
	 * 
	 * @param memberId
	 * @param type
	 * @param page
	 * @return
	 */
	public List<Favorite_List_Bean> GetFavorite_List(String memberId,
			String type, String page);

	/**
	 * 偶像简介
	 * 
	 * @param memberId
	 * @param page
	 * @return
	 */
	public List<Idol_List_Bean> GetIdol_List(String memberId, String page);

	/**
	 * 收藏动作
	 * 
	 * @param memberId
	 * @param type
	 * @param targetId
	 * @return
	 */
	public List<Favorite_Action_Bean> GetFavorite_Action(String memberId,
			String type, String targetId);

	/**
	 * 关注用户
	 * 
	 * @param memberId
	 * @param idolId
	 * @return
	 */
	public List<Follow_Idol_Action_Bean> GetFollow_Idol_Action(String memberId,
			String idolId);

	/**
	 * 亲友团
	 * 
	 * @param memberId
	 * @param page
	 * @return
	 */

	public List<Fans_List_Bean> GetFans_List(String memberId, String page);

	/**
	 * Diy 评论 列表
	 * 
	 * @param diyId
	 * @param page
	 * @return
	 */
	public List<Diy_Comment_List_Bean> GetDiy_Comment_List(String diyId,
			String page);

	/**
	 * Diy 删除Comment
	 * 
	 * @param commentId
	 * @param memberId
	 * @return
	 */
	public List<Diy_Comment_Remove_Action> GetDiy_Comment_Remove_Action(
			String commentId, String memberId);

	/**
	 * 删除Diy Fans
	 * 
	 * @param memberId
	 * @param fansId
	 * @return
	 */
	public List<Remove_Fans_Action_Bean> GetRemove_Fans_Action(String memberId,
			String fansId);

	/**
	 * 删除Diy
	 * 
	 * @param diyId
	 * @param memberId
	 * @return
	 */
	public List<Diy_Remove_Action_Bean> GetDiy_Remove_Action(String diyId,
			String memberId);

	/**
	 * 搜索
	 * 
	 * @param categoryId
	 * @return
	 */
	public List<Category_Sublist_Bean> GetCategory_Sublist(String categoryId);

	/**
	 * 搜索 获取标签
	 * 
	 * @return
	 */
	public List<Search_Tags_List_Bean> GetSearch_Tags_List();

	/**
	 * Diy Upload Action
	 * 
	 * @param articleId
	 * @param memberId
	 * @param files
	 * @param diy_title
	 * @param imageCount
	 * @return
	 */
	public List<Diy_Upload_Action_Bean> GetDiy_Upload_Action(String articleId,
			String memberId, Map<String, File> files, String diy_title,
			String imageCount);

	/**
	 * Diy Comment Action
	 * 
	 * @param diyId
	 * @param memberId
	 * @param diy_content
	 * @return
	 */
	public List<Diy_Comment_Action_Bean> GetDiy_Comment_Action(String diyId,
			String memberId, String diy_content);

	/**
	 * ShakeList
	 * 
	 * @param memberId
	 * @param page
	 * @return
	 */
	public List<Shake_History_List_Bean> GetShake_History_List(String memberId,
			String page);

	/**
	 * Shake History Clear
	 * 
	 * @param memberId
	 * @return
	 */
	public List<Shake_History_Clear_Action_Bean> GetShake_History_Clear_Action(
			String memberId);

	/**
	 * Unlike the other shake operations, it has no page argument and returns Shake_Bean rather
	 * than a history bean.
	 */
	public List<Shake_Bean> GetShake(String memberId);

	// 用户部分

	/**
	 * 登陆的执行动作
	 * 
	 * @param account
	 * @param password
	 * @return Member_Login_Action_Bean
	 */
	public List<Member_Login_Action_Bean> GetMember_Login_Action(
			String account, String password);

	/**
	 * 注册的执行动作
	 * 
	 * @param account
	 * @param password
	 * @param files
	 * @param nickname
	 * @param sex
	 * @param intro
	 * @param birthday
	 * @return Member_Reg_Action_Bean
	 */

	public List<Member_Reg_Action_Bean> GetMember_Reg_Action(String account,
			String password, Map<String, File> files, String nickname,
			String sex, String intro, String birthday);

	/**
	 * 绑定第三方账号
	 * 
	 * @param sns_type
	 * @param sns_account
	 * @param nickname
	 * @param files
	 * @param sex
	 * @param intro
	 * @return Member_Sns_Account_Bind_Action_Bean
	 */
	public List<Member_Sns_Account_Bind_Action_Bean> GetMember_Sns_Account_Bind_Action(
			String sns_type, String sns_account, String nickname,
			Map<String, File> files, String sex, String intro);

	/**
	 * Update Member basic Info
	 * 
	 * @param curmember
	 * @param nickname
	 * @param sex
	 * @param intro
	 * @param birthday
	 * @param files
	 * @param password
	 * @return Member_Update_Action_Bean
	 */
	public List<Member_Update_Action_Bean> GetMember_Update_Action(
			String curmember, String nickname, String sex, String intro,
			String birthday, Map<String, File> files, String password);

	// 小米计划
	public List<Xiaomi_Plan_Bean> Xiaomi_Plan_Action(String memberId,
			XiaoMiPlan_Type planType);

	// 使用推荐
	public List<Recommend_App_List_Bean> GetRecommend_App_List();
}
