/*
 * Gives the app one call per server page: each method picks a page name from the fields below,
 * packs its arguments into a string map and passes them to doRequest, which sends a GET or POST
 * through WebConnection. The reply text then goes to getData, which hands it to PullAnalysisTool
 * with the bean class and optional lists of child and grandchild classes describing the nested
 * elements. The parsed object is cast to the method's list type. A SoapFault in doRequest, or any
 * exception while parsing in getData, is printed and swallowed, leaving null as the result.
 * Instance state is only page names and two request-type strings, none changed after construction.
 */
package com.privodex.kid.web;

import com.privodex.kid.bean.Apps;
import com.privodex.kid.bean.Article_Comment_Action_Bean;
import com.privodex.kid.bean.Article_Comment_List_Bean;
import com.privodex.kid.bean.Article_Comment_Remove_Action;
import com.privodex.kid.bean.Article_Detail_Bean;
import com.privodex.kid.bean.Article_Like_Action_Bean;
import com.privodex.kid.bean.Article_List_Bean;
import com.privodex.kid.bean.Articles;
import com.privodex.kid.bean.Baseinfo;
import com.privodex.kid.bean.Category;
import com.privodex.kid.bean.Category_List_Bean;
import com.privodex.kid.bean.Category_Sublist_Bean;
import com.privodex.kid.bean.Comment;
import com.privodex.kid.bean.Comments;
import com.privodex.kid.bean.Diy;
import com.privodex.kid.bean.Diy_Comment_Action_Bean;
import com.privodex.kid.bean.Diy_Comment_List_Bean;
import com.privodex.kid.bean.Diy_Comment_Remove_Action;
import com.privodex.kid.bean.Diy_Detail_Bean;
import com.privodex.kid.bean.Diy_List_Bean;
import com.privodex.kid.bean.Diy_Remove_Action_Bean;
import com.privodex.kid.bean.Diy_Upload_Action_Bean;
import com.privodex.kid.bean.Diys;
import com.privodex.kid.bean.Fans;
import com.privodex.kid.bean.Fans_List_Bean;
import com.privodex.kid.bean.Favorite;
import com.privodex.kid.bean.Favorite_Action_Bean;
import com.privodex.kid.bean.Favorite_List_Bean;
import com.privodex.kid.bean.Follow_Idol_Action_Bean;
import com.privodex.kid.bean.History;
import com.privodex.kid.bean.Idol_List_Bean;
import com.privodex.kid.bean.Idols;
import com.privodex.kid.bean.Member_Baseinfo_Bean;
import com.privodex.kid.bean.Member_Login_Action_Bean;
import com.privodex.kid.bean.Member_Reg_Action_Bean;
import com.privodex.kid.bean.Member_Sns_Account_Bind_Action_Bean;
import com.privodex.kid.bean.Member_Update_Action_Bean;
import com.privodex.kid.bean.Pages;
import com.privodex.kid.bean.Photos;
import com.privodex.kid.bean.Product_List_Bean;
import com.privodex.kid.bean.Products;
import com.privodex.kid.bean.Progress;
import com.privodex.kid.bean.Recommend_Action_Bean;
import com.privodex.kid.bean.Recommend_App_List_Bean;
import com.privodex.kid.bean.Remove_Fans_Action_Bean;
import com.privodex.kid.bean.Search_Tags_List_Bean;
import com.privodex.kid.bean.Shake_Bean;
import com.privodex.kid.bean.Shake_History_Clear_Action_Bean;
import com.privodex.kid.bean.Shake_History_List_Bean;
import com.privodex.kid.bean.Similar;
import com.privodex.kid.bean.Stuff;
import com.privodex.kid.bean.Tags;
import com.privodex.kid.bean.Topic_Detail_Bean;
import com.privodex.kid.bean.Topic_List_Bean;
import com.privodex.kid.bean.Topics;
import com.privodex.kid.bean.XiaoMiPlan_Type;
import com.privodex.kid.bean.Xiaomi_Plan_Bean;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Each public method overrides one ChildHoodDao method and builds a fresh parameter map and class
 * lists on every call, so nothing carries over from one call to the next.
 */
public class ChildHoodImpl implements ChildHoodDao {
	private final String xiaomi_action = "xiaomi.php";
	/**
	 * Passed as requestType by the POST methods; doRequest never compares against it, so POST is
	 * simply the branch taken when requestType does not equal Get.
	 */
	private String Post;
	private String Get;
	/**
	 * 话题列表页
	 */
	private String topic_list = "topic_list.php";
	/**
	 * 话题详情页
	 */
	private  String topic_detail = "topic_detail.php";
/**
 *   收藏操作页面
 */
	private String favorite_action = "favorite_action.php";
/**
 *  文章列表页
 */
	private String article_list = "article_list.php";
	/**
	 * 
	 *	文章分类列表页
	 */
	private String category_list = "category_list.php";
	/**
	 * 	文章详情页
	 */
	private String article_detail = "article_detail.php";
	/**
	 * 
	 * 手工详情页
	 * 
	 */
	private  String diy_detail = "diy_detail.php";
/**
 * 	会员注册处理页
 */
	private  String member_reg_action = "member_reg_action.php";
	/**
	 * 会员登录处理页
	 */
	private  String member_login_action = "member_login_action.php";
	/**
	 * 
	 * 文章评论列表页
	 */
	private  String article_comment_list = "article_comment_list.php";
	/**
	 * 手工评论列表页
	 */
	private  String diy_comment_list = "diy_comment_list.php";
/**
 * 文章评论删除操作页
 */
	private  String article_comment_remove_action = "article_comment_remove_action.php";
	/**
	 * 手工评论删除操作页
	 */
	private  String diy_comment_remove_action = "diy_comment_remove_action.php";
/**
 * 手工评论操作页
 */
	private  String diy_comment_action = "diy_comment_action.php";
	/**
	 *  创建手工DIY处理页
	 */
	private  String diy_upload_action = "diy_upload_action.php";
	/**
	 *  文章评论操作页
	 */
	private  String article_comment_action = "article_comment_action.php";
	/**
	 *	会员信息页
	 */
	private  String member_baseinfo = "member_baseinfo.php";
	/**
	 * 产品列表页
	 */
	private  String product_list = "product_list.php";
	/**
	 *   粉丝列表页
	 */
	private  String fans_list = "fans_list.php";
	/**
	 * 偶像列表页
	 */
	private  String idol_list = "idol_list.php";
	/**
	 * DIY列表页
	 */
	private  String diy_list = "diy_list.php";
	/**
	 *  收藏列表
	 */
	private  String favorite_list = "favorite_list.php";
	/**
	 * 移除粉丝操作
	 */
	private  String remove_fans_action = "remove_fans_action.php";
	/**
	 *  添加偶像操作页
	 */
	private  String follow_idol_action = "follow_idol_action.php";
	/**
	 * 更新会员资料处理页
	 */
	private  String member_update_action = "member_update_action.php";
	/**
	 *  推荐APP列表页
	 */
	private  String recommend_app_list = "recommend_app_list.php";
	/**
	 * 文章分类列表子页
	 */
	private  String category_sublist = "category_sublist.php";
	/**
	 *  文章喜欢操作页
	 */
	private  String article_like_action = "article_like_action.php";
	/**
	 * 会员第三方账号处理页
	 */
	private  String member_sns_account_bind_action = "member_sns_account_bind_action.php";
	/**
	 * 会员摇晃信息页
	 */
	private  String shake = "shake.php";
	/**
	 *  摇晃手机清除历史页
	 */
	private  String shake_history_clear_action = "shake_history_clear_action.php";
	/**
	 *  手工删除处理页
	 */
	private  String diy_remove_action = "diy_remove_action.php";
	/**
	 * 会员摇晃历史信息页
	 */
	private  String shake_history_list = "shake_history_list.php";
	/**
	 *  搜索标签页
	 */
	private  String search_tags_list = "search_tags_list.php";
	/**
	 *  推荐处理页
	 */
	private  String recommend_action = "recommend_action.php";
	public ChildHoodImpl() {
		// doRequest compares requestType with Get by exact, case-sensitive equality. Any other value,
		// including "GET", is sent as a POST.
		Post = "post";
		Get = "get";
		
	}

	/**
	 * This sends the request as GET or POST. The files map reaches
	 * WebConnection only on the POST path, so files given with Get are dropped. requestType must
	 * not be null, since equals is called on it.
	 */
	private  String doRequest(String key,
			HashMap<String, String> propertyList, String method,String requestType,Map<String,File> files) {
		// Stays null when a SoapFault is caught, and getData then turns that null into a null
		// result for the public caller.
		String data = null;

		try {
			if(requestType.equals(Get)){
				data = WebConnection.doGet(key,propertyList, method);
			}else{
				data = WebConnection.doPost(key,propertyList, method, files);
			}
		} catch (SoapFault e) {

			// Only SoapFault is caught here; any unchecked exception thrown inside WebConnection
			// propagates out of the public method that called doRequest.
			e.printStackTrace();
		}
	
		return data;
	}

	/**
	 * Turns reply text into the bean structure: beanClass is the outer element type, childClasses
	 * the types nested in it, and grandChildClasses the types nested one level deeper; either list
	 * may be null. Every exception from the parser is printed and swallowed, so null means either
	 * no reply or an unparseable one, and callers cannot tell the two apart.
	 */
	private  Object getData(String data,Class<?> beanClass, List<Class<?>> childClasses,
			List<Class<?>> grandChildClasses) {
		// A failed request arrives here as null and is returned at once, without invoking the
		// parser.
		if (data == null)
			return null;

		try {
			// The result comes back as Object; each caller casts it to a List of its bean class,
			// and that unchecked cast only checks that it is a List, not the element type.
			return PullAnalysisTool.getAnalysisedInfo(
					data,beanClass, childClasses, grandChildClasses);

		} catch (IllegalArgumentException e) {

			e.printStackTrace();
		} catch (XmlPullParserException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		} catch (InstantiationException e) {

			e.printStackTrace();
		} catch (IllegalAccessException e) {

			e.printStackTrace();
		} catch (InvocationTargetException e) {

			e.printStackTrace();
		} catch (NoSuchMethodException e) {

			e.printStackTrace();
		} catch (Exception e) {

			// This catch-all also covers runtime exceptions such as ClassCastException, so no
			// exception leaves getData.
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Fetches the topic list with no parameters: both key and parameter map are null, and Topics
	 * is the one nested type.
	 */
	@Override
	public List<Topic_List_Bean> GetTopic_List() {

		String method = this.topic_list;
		String requestType = Get;
		Map<String,File> files = null;
		
		String data = doRequest(null, null, method, requestType,files);
		List<Class<?>> list = new ArrayList<Class<?>>();
		list.add(Topics.class);
		return (List<Topic_List_Bean>) getData(data, Topic_List_Bean.class, list, null);
	}

	/**
	 * Topic detail by id; member_id is put only when non-null, so an anonymous caller omits the
	 * parameter entirely instead of sending a null value. Pages is the nested type.
	 */
	@Override
	public List<Topic_Detail_Bean> GetTopic_Detail(String topic_id,
			String member_id) {

		String method = topic_detail;
		String requestType = Get;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("topic_id",  topic_id);
		if(member_id != null)
			map.put("member_id",  member_id);
		Map<String,File> files = null;
		String data = doRequest(null, map, method,requestType,files);
		List<Class<?>> list = new ArrayList<Class<?>>();
		list.add(Pages.class);
		return (List<Topic_Detail_Bean>) getData(data, Topic_Detail_Bean.class, list, null);
	}

	/**
	 * Posts a favorite action; all three values are put even when null, and getData gets no nested
	 * types, so both class lists are null.
	 */
	@Override
	public List<Favorite_Action_Bean> GetFavorite_Action(String member_id,
			String type, String target_id) {
		String method = favorite_action;
		String requestType = Post;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("member_id", member_id);
		map.put("type", type);
		map.put("target_id", target_id);
		Map<String,File> files = null;
		String data = doRequest(null, map, method,requestType,files);
		return (List<Favorite_Action_Bean>) getData(data, Favorite_Action_Bean.class, null, null);
	}

	/**
	 * Article list: member_id and classname are optional and left out when null, while orderby,
	 * page and article_ids are always put, null included.
	 */
	@Override
	public List<Article_List_Bean> GetArticle_List(String member_id,
			String orderby, String classname, String page, String article_ids) {
		String method = article_list;
		String requestType = Get;
		HashMap<String, String> map = new HashMap<String, String>();
		if(member_id != null)
			map.put("member_id", member_id);
		map.put("orderby", orderby);
		if(classname != null)
			map.put("classname", classname);
		map.put("page", page);
		map.put("article_ids", article_ids);
		Map<String,File> files = null;
		String data = doRequest(null, map, method,requestType,files);
		List<Class<?>> list = new ArrayList<Class<?>>();
		list.add(Articles.class);
		// Comments sits below Articles, so it is passed as the grandchild list; this and
		// GetFavorite_List are the two calls here that describe three levels of nesting.
		List<Class<?>> listcomment = new ArrayList<Class<?>>();
		listcomment.add(Comments.class);
		return (List<Article_List_Bean>) getData(data, Article_List_Bean.class, list, listcomment);
	}

	/**
	 * Category list with no parameters; Category is the nested type, also passed by
	 * GetCategory_Sublist and GetArticle_Like_Action.
	 */
	@Override
	public List<Category_List_Bean> GetCategory_List() {
		String method = this.category_list;
		String requestType = Get;
			Map<String,File> files = null;
		String data = doRequest(null, null, method,requestType,files);
		List<Class<?>> list = new ArrayList<Class<?>>();
		list.add(Category.class);
		return (List<Category_List_Bean>) getData(data, Category_List_Bean.class, list, null);
	}

	/**
	 * Article detail; member_id is optional. The reply is parsed with five nested types, all at
	 * the child level and none below them.
	 */
	@Override
	public List<Article_Detail_Bean> GetArticle_Detail(String article_id,
			String member_id) {
		String method = article_detail;
		String requestType = Get;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("article_id", article_id);
		if(member_id != null)
			map.put("member_id", member_id);
		Map<String,File> files = null;
		 
		String data = doRequest(null, map, method,requestType,files);
		List<Class<?>> list = new ArrayList<Class<?>>();
		list.add(Progress.class);
		list.add(Similar.class);
		list.add(Comments.class);
		list.add(Stuff.class);
		list.add(Diy.class);
		return (List<Article_Detail_Bean>) getData(data, Article_Detail_Bean.class, list, null);
	}

	/**
	 * Unlike GetArticle_Detail, member_id is put even when null. Comments and Photos are the
	 * nested types.
	 */
	@Override
	public List<Diy_Detail_Bean> GetDiy_Detail(String diy_id, String member_id) {
		String method = this.diy_detail;
		String requestType = Get;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("diy_id", diy_id);
		map.put("member_id", member_id);
		Map<String,File> files = null;
		 
		String data = doRequest(null, map, method,requestType,files);
		List<Class<?>> list = new ArrayList<Class<?>>();
		list.add(Comments.class);
		list.add(Photos.class);

		return (List<Diy_Detail_Bean>) getData(data, Diy_Detail_Bean.class, list, null);
	}

	/**
	 * Registers a member by POST; the photo map is passed as the files argument, so the image goes
	 * out in the same request as the text fields. getData gets no nested types.
	 */
	@Override
	public List<Member_Reg_Action_Bean> GetMember_Reg_Action(String email,
			String pass, Map<String,File> photo,String nickname, String sex, String intro,
			String baby_birthday) {
		String method = this.member_reg_action;
		String requestType = Post;
	
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("email", email);
		map.put("pass", pass);
		map.put("nickname", nickname);
		// The "photo" text field is always sent empty. The image itself travels in the photo files
		// map, which doRequest forwards to doPost because this request is a POST.
		map.put("photo",  "");
		map.put("sex", sex);
		map.put("intro", intro);
		map.put("baby_birthday", baby_birthday);
		String data = doRequest(null, map, method,requestType,photo);
		
		return (List<Member_Reg_Action_Bean>) getData(data, Member_Reg_Action_Bean.class, null, null);
	}

	/**
	 * Logs in by POST and, unlike most calls here, gives doRequest a non-null key.
	 */
	@Override
	public List<Member_Login_Action_Bean> GetMember_Login_Action(String email,
			String pass) {
		String key = member_login_action + email
				+ pass;
		String method = member_login_action;
		String requestType = Post;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("email", email);
		map.put("pass", pass);
			Map<String,File> files = null;
		String data = doRequest(key, map, method,requestType,files);
		return (List<Member_Login_Action_Bean>) getData(data, Member_Login_Action_Bean.class, null, null);
	}

	/**
	 * Article comments, one page at a time; both parameters are always put, and Comment rather
	 * than Comments is the nested type.
	 */
	@Override
	public List<Article_Comment_List_Bean> GetArticle_Comment_List(
			String article_id, String page) {
		String method = article_comment_list;
		String requestType = Get;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("article_id", article_id);
		map.put("page", page);
		List<Class<?>> list = new ArrayList<Class<?>>();
		list.add(Comment.class);
			Map<String,File> files = null;
		String data = doRequest(null, map, method,requestType,files);
		return (List<Article_Comment_List_Bean>) getData(data, Article_Comment_List_Bean.class, list, null);
	
	}

	/**
	 * Mirrors GetArticle_Comment_List for DIY entries, keyed by diy_id instead of article_id.
	 */
	@Override
	public List<Diy_Comment_List_Bean> GetDiy_Comment_List(String diy_id,
			String page) {
		String method = this.diy_comment_list;
		String requestType = Get;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("diy_id", diy_id);
		map.put("page", page);
		List<Class<?>> list = new ArrayList<Class<?>>();
		list.add(Comment.class);
			Map<String,File> files = null;
		String data = doRequest(null, map, method,requestType,files);
		return (List<Diy_Comment_List_Bean>) getData(data, Diy_Comment_List_Bean.class, list, null);
	}

	/**
	 * Deletes an article comment by POST; the reply is parsed as a flat
	 * Article_Comment_Remove_Action with no nested types.
	 */
	@Override
	public List<Article_Comment_Remove_Action> GetArticle_Comment_Remove_Action(
			String article_comment_id, String member_id) {
		String method = this.article_comment_remove_action;
		String requestType = Post;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("article_comment_id", article_comment_id);
		map.put("member_id", member_id);
			Map<String,File> files = null;
		String data = doRequest(null, map, method,requestType,files);
		return (List<Article_Comment_Remove_Action>) getData(data, Article_Comment_Remove_Action.class, null, null);
	}

	/**
	 * Same shape as GetArticle_Comment_Remove_Action, with diy_comment_id in place of
	 * article_comment_id.
	 */
	@Override
	public List<Diy_Comment_Remove_Action> GetDiy_Comment_Remove_Action(
			String diy_comment_id, String member_id) {
		String method = this.diy_comment_remove_action;
		String requestType = Post;
	
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("diy_comment_id", diy_comment_id);
		map.put("member_id", member_id);
			Map<String,File> files = null;
		String data = doRequest(null, map, method,requestType,files);
		return (List<Diy_Comment_Remove_Action>) getData(data, Diy_Comment_Remove_Action.class, null, null);
	}

	/**
	 * Posts a new article comment with member_id and content; getData gets no nested types.
	 */
	@Override
	public List<Article_Comment_Action_Bean> GetArticle_Comment_Action(
			String article_id, String member_id, String content) {
		String method = this.article_comment_action;
		String requestType = Post;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("article_id", article_id);
		map.put("member_id", member_id);
		map.put("content", content);
			Map<String,File> files = null;
		String data = doRequest(null, map, method,requestType,files);
		return (List<Article_Comment_Action_Bean>) getData(data, Article_Comment_Action_Bean.class, null, null);
	}

	
	/**
	 * DIY counterpart of GetArticle_Comment_Action, keyed by diy_id instead of article_id.
	 */
	@Override
	public List<Diy_Comment_Action_Bean> GetDiy_Comment_Action(String diy_id,
			String member_id, String content) {
		String method = this.diy_comment_action;
		String requestType = Post;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("diy_id", diy_id);
		map.put("member_id", member_id);
		map.put("content", content);
			Map<String,File> files = null;
		String data = doRequest(null, map, method,requestType,files);
		return (List<Diy_Comment_Action_Bean>) getData(data, Diy_Comment_Action_Bean.class, null, null);
	}

	/**
	 * Uploads a DIY entry by POST. The photo map goes to doRequest as the files argument and
	 * imageCount is sent as text beside it; nothing here checks that imageCount matches the number
	 * of entries in photo.
	 */
	@Override
	public List<Diy_Upload_Action_Bean> GetDiy_Upload_Action(String article_id,
			String member_id, Map<String, File> photo, String title,
			String imageCount) {
		String method = diy_upload_action;
		String requestType = Post;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("article_id", article_id);
		map.put("member_id", member_id);
		map.put("title", title);
		// As in registration, the photo text field is empty and the files map carries the images.
		map.put("photo", "");
		map.put("imageCount", imageCount);
		String data = doRequest(null, map, method,requestType,photo);
	
		return (List<Diy_Upload_Action_Bean>) getData(data, Diy_Upload_Action_Bean.class, null, null);
	}

	/**
	 * Member info for target_member_id as requested by member_id; files is passed as a literal
	 * null, which has the same effect as the null local in earlier methods. Baseinfo is the nested
	 * type.
	 */
	@Override
	public List<Member_Baseinfo_Bean> GetMember_Baseinfo(String member_id,
			String target_member_id) {
		String method = member_baseinfo;
		String requestType = Get;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("member_id", member_id);
		map.put("target_member_id", target_member_id);
		List<Class<?>> list = new ArrayList<Class<?>>();
		list.add(Baseinfo.class);
		String data = doRequest(null, map, method,requestType,null);
		return (List<Member_Baseinfo_Bean>) getData(data, Member_Baseinfo_Bean.class, list, null);
	}

	/**
	 * Product list by GET, with a non-null key built from the page name and all three arguments.
	 */
	@Override
	public List<Product_List_Bean> GetProduct_List(String orderby,
			String classname, String page) {
		// Null arguments become the text "null" in the key: orderby "new", classname null and page
		// "1" give "product_list.phpnewnull1", while the map still holds a real null for
		// classname.
		String key = product_list + orderby + classname
				+ page;
		String method = this.product_list;
		String requestType = Get;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("orderby", orderby);
		map.put("classname", classname);
		map.put("page", page);
		List<Class<?>> list = new ArrayList<Class<?>>();
		list.add(Products.class);
		String data = doRequest(key, map, method,requestType,null);
		return (List<Product_List_Bean>) getData(data, Product_List_Bean.class, list, null);
	}

	/**
	 * Fans of member_id, one page at a time; Fans is the nested type.
	 */
	@Override
	public List<Fans_List_Bean> GetFans_List(String member_id, String page) {
		String method = this.fans_list;
		String requestType = Get;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("member_id", member_id);
		map.put("page", page);
		List<Class<?>> list = new ArrayList<Class<?>>();
		list.add(Fans.class);
		String data = doRequest(null, map, method,requestType,null);
		return (List<Fans_List_Bean>) getData(data, Fans_List_Bean.class, list, null);
	}

	/**
	 * Idols of member_id, paged like GetFans_List, with Idols as the nested type.
	 */
	@Override
	public List<Idol_List_Bean> GetIdol_List(String member_id, String page) {
		String method = this.idol_list;
		String requestType = Get;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("member_id", member_id);
		map.put("page", page);
		List<Class<?>> list = new ArrayList<Class<?>>();
		list.add(Idols.class);
		String data = doRequest(null, map, method,requestType,null);
		return (List<Idol_List_Bean>) getData(data, Idol_List_Bean.class, list, null);
	}

	/**
	 * Removes a fan with a GET request rather than a POST, so doRequest sends it without a files
	 * map; getData gets no nested types.
	 */
	@Override
	public List<Remove_Fans_Action_Bean> GetRemove_Fans_Action(String member_id,
			String fans_id) {
		String method = this.remove_fans_action;
		String requestType = Get;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("member_id", member_id);
		map.put("fans_id", fans_id);
		String data = doRequest(null, map, method,requestType,null);
		return (List<Remove_Fans_Action_Bean>) getData(data, Remove_Fans_Action_Bean.class, null, null);
	}

	/**
	 * Follows an idol, also sent as GET; getData gets no nested types.
	 */
	@Override
	public List<Follow_Idol_Action_Bean> GetFollow_Idol_Action(String member_id,
			String idol_id) {
		String method = this.follow_idol_action;
		String requestType = Get;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("member_id", member_id);
		map.put("idol_id", idol_id);
		String data = doRequest(null, map, method,requestType,null);
	
		return (List<Follow_Idol_Action_Bean>) getData(data, Follow_Idol_Action_Bean.class, null, null);
	}

	/**
	 * DIY entries of member_id, paged; Diys is the nested type.
	 */
	@Override
	public List<Diy_List_Bean> GetDiy_List(String member_id, String page) {
		String method = this.diy_list;
		String requestType = Get;
	
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("member_id", member_id);
		map.put("page", page);
		List<Class<?>> list = new ArrayList<Class<?>>();
		list.add(Diys.class);
		String data = doRequest(null, map, method,requestType,null);
		return (List<Diy_List_Bean>) getData(data, Diy_List_Bean.class, list, null);
	}

	/**
	 * Favorites of member_id, filtered by type and paged; type is always put, null included.
	 */
	@Override
	public List<Favorite_List_Bean> GetFavorite_List(String member_id,
			String type, String page) {
		String method = this.favorite_list;
		String requestType = Get;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("member_id", member_id);
		map.put("type", type);
		map.put("page", page);
		List<Class<?>> list = new ArrayList<Class<?>>();
		list.add(Favorite.class);
		// Comments under each Favorite, passed as the grandchild level in the same way as
		// GetArticle_List.
		List<Class<?>> listComment = new ArrayList<Class<?>>();
		listComment.add(Comments.class);
		String data = doRequest(null, map, method,requestType,null);
		return (List<Favorite_List_Bean>) getData(data, Favorite_List_Bean.class, list, listComment);
	}

	/**
	 * Updates a member by POST; the photo map is sent as files, and the photo text field is left
	 * empty as in registration.
	 */
	@Override
	public List<Member_Update_Action_Bean> GetMember_Update_Action(
			String member_id, String nickname, String sex, String intro,
			String baby_birthday, Map<String,File> photo, String pass) {
		// The key joins the page name and several arguments with no separator; any null argument
		// appears in it as the text "null".
		String key = this.member_update_action + member_id
				+ nickname + nickname + intro + baby_birthday
				+ pass;
		String method = this.member_update_action;
		String requestType = Post;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("member_id", member_id);
		map.put("nickname", nickname);
		map.put("sex", sex);
		map.put("intro", intro);
		map.put("baby_birthday", baby_birthday);
		map.put("photo", "");
		map.put("pass", pass);
		String data = doRequest(key, map, method,requestType,photo);
		return (List<Member_Update_Action_Bean>) getData(data, Member_Update_Action_Bean.class, null, null);
	}

	/**
	 * Recommended app list with no parameters; Apps is the nested type.
	 */
	@Override
	public List<Recommend_App_List_Bean> GetRecommend_App_List() {
		String method = this.recommend_app_list;
		String requestType = Get;
	
		String data = doRequest(null, null, method,requestType,null);
		List<Class<?>> list = new ArrayList<Class<?>>();
		list.add(Apps.class);
	
		return (List<Recommend_App_List_Bean>) getData(data, Recommend_App_List_Bean.class, list, null);
	}

	/**
	 * Category sublist by GET; unlike the other calls, the reply is split on CRLF before parsing,
	 * and only one piece of it is handed to getData.
	 */
	@Override
	public List<Category_Sublist_Bean> GetCategory_Sublist(String category_id) {
		String method = this.category_sublist;
		String requestType = Get;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("category_id", category_id);
				
		String data = doRequest(null, map, method,requestType,null);
	
		// A failed request gives null, as getData does. Only the text between the first and second
		// CRLF is parsed. For example, "A\r\nB\r\nC" parses "B", and "A\r\nB" also parses "B". The
		// reply must contain at least one "\r\n" for results[1] to exist.
		if (data == null)
			return null;
		// String.split drops trailing empty strings, so a reply of "A\r\n" yields a single
		// element, and a blank second line, as in "A\r\n\r\nC", yields an empty results[1].
		String[] results = data.split("\r\n");
		
		List<Class<?>> list = new ArrayList<Class<?>>();
		list.add(Category.class);
		
		return (List<Category_Sublist_Bean>) getData(results[1], Category_Sublist_Bean.class, list, null);
	}

	/**
	 * Likes an article by POST with member_id and article_id; Category is passed as the nested
	 * type for the reply.
	 */
	@Override
	public List<Article_Like_Action_Bean> GetArticle_Like_Action(
			String article_id, String member_id) {
		String method = this.article_like_action;
		String requestType = Post;
	
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("member_id", member_id);
		map.put("article_id", article_id);
	
		String data = doRequest(null, map, method,requestType,null);
	

		List<Class<?>> list = new ArrayList<Class<?>>();
		list.add(Category.class);
		return (List<Article_Like_Action_Bean>) getData(data, Article_Like_Action_Bean.class, list, null);
	}

	/**
	 * Binds a third-party account by POST, sending the photo map as files with an empty photo text
	 * field.
	 */
	@Override
	public List<Member_Sns_Account_Bind_Action_Bean> GetMember_Sns_Account_Bind_Action(
			String sns_type, String sns_userid, String nickname,
			Map<String,File> photo, String sex, String intro) {
		// Key example: sns_type "t1", sns_userid "42" and nickname "Bo" give
		// "member_sns_account_bind_action.phpt142Bo".
		String key = member_sns_account_bind_action + sns_type
				+ sns_userid + nickname;
		String method = this.member_sns_account_bind_action;
		String requestType = Post;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("sns_type", sns_type);
		map.put("sns_userid", sns_userid);
		map.put("nickname", nickname);
		map.put("sex", sex);
		map.put("intro", intro);
		map.put("photo", "");
		String data = doRequest(key, map, method,requestType,photo);
	
		return (List<Member_Sns_Account_Bind_Action_Bean>) getData(data, Member_Sns_Account_Bind_Action_Bean.class, null, null);
	}

	/**
	 * Shake info for member_id, sent by POST; getData gets no nested types.
	 */
	@Override
	public List<Shake_Bean> GetShake(String member_id) {
		String method = this.shake;
		String requestType = Post;
	
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("member_id", member_id);

	
		String data = doRequest(null, map, method,requestType,null);
	
		return (List<Shake_Bean>) getData(data, Shake_Bean.class, null, null);
	}

	/**
	 * Shake history, paged and sent by POST; History is the nested type.
	 */
	@Override
	public List<Shake_History_List_Bean> GetShake_History_List(
			String member_id, String page) {
		String method = this.shake_history_list;
		String requestType = Post;
	
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("member_id", member_id);
		map.put("page", page);

	
		String data = doRequest(null, map, method,requestType,null);

	
		List<Class<?>> list = new ArrayList<Class<?>>();
		list.add(History.class);
	
		return (List<Shake_History_List_Bean>) getData(data, Shake_History_List_Bean.class, list, null);
	}

	/**
	 * Clears the shake history of member_id by POST; getData gets no nested types.
	 */
	@Override
	public List<Shake_History_Clear_Action_Bean> GetShake_History_Clear_Action(
			String member_id) {
		String method = this.shake_history_clear_action;
		String requestType = Post;
	
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("member_id", member_id);

	
		String data = doRequest(null, map, method,requestType,null);

	
		return (List<Shake_History_Clear_Action_Bean>) getData(data, Shake_History_Clear_Action_Bean.class, null, null);
	}

	/**
	 * Removes a DIY entry with a GET request carrying diy_id and member_id; getData gets no nested
	 * types.
	 */
	@Override
	public List<Diy_Remove_Action_Bean> GetDiy_Remove_Action(String diy_id,
			String member_id) {
		String method = this.diy_remove_action;
		String requestType = Get;
	
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("diy_id", diy_id);
		map.put("member_id", member_id);

	
		String data = doRequest(null, map, method,requestType,null);

	
		
		return (List<Diy_Remove_Action_Bean>) getData(data, Diy_Remove_Action_Bean.class, null, null);
	}
	/**
	 * Tag list with no parameters; the reply has its line breaks and spaces removed before
	 * parsing.
	 */
	@Override
	public List<Search_Tags_List_Bean> GetSearch_Tags_List() {
		String method = this.search_tags_list;
		String requestType = Get;
	
		String data = doRequest(null, null, method,requestType,null);
		// Every CR and LF is stripped, and the next line strips every space, including spaces
		// inside element text. For example, "<t> a b </t>\r\n" becomes "<t>ab</t>". A failed
		// request gives null, as getData does.
		if (data == null)
			return null;
		data = data.replaceAll("\r|\n", "");
		// Only the literal space character is matched, so tabs and other whitespace stay in the
		// text.
		data = data.replaceAll(" ", "");
		
		List<Class<?>> list = new ArrayList<Class<?>>();
		list.add(Tags.class);
	
		return (List<Search_Tags_List_Bean>) getData(data, Search_Tags_List_Bean.class, list, null);
	}
	/**
	 * Posts a recommendation, with a key made of the page name, member_id and content joined
	 * without separators.
	 */
	@Override
	public List<Recommend_Action_Bean> GetRecommend_Action(String member_id,
			String content) {
		String key = this.recommend_action + member_id + content;
		String method = this.recommend_action;
		String requestType = Post;
	
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("member_id", member_id);
		map.put("content", content);
	
		String data = doRequest(key, map, method,requestType,null);
			
		return (List<Recommend_Action_Bean>) getData(data, Recommend_Action_Bean.class, null, null);
	}

	/**
	 * Xiaomi plan event for member_id, sent by GET; getData gets no nested types.
	 */
	@Override
	public List<Xiaomi_Plan_Bean> Xiaomi_Plan_Action(String member_id,
			XiaoMiPlan_Type event_type) {
		// event_type must not be null, because retValue() is called on it for the request parameter.
		// This request goes to xiaomi_action, the only page field declared final.
		String method = this.xiaomi_action;
		String requestType = Get;
	
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("member_id", member_id);
		// The event type is sent as whatever string retValue() returns, not as the enum constant's
		// name.
		map.put("event_type", event_type.retValue());
	
	
		String data = doRequest(null, map, method,requestType,null);
	
		return (List<Xiaomi_Plan_Bean>) getData(data, Xiaomi_Plan_Bean.class, null, null);
	}
}
