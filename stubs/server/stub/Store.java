package stub;

import static stub.Json.o;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Stand-in for the app's server: the in-memory data and the 36 pages of /app/api/, seeded with a
 * few members, categories, articles, topics, products, apps and tags. Every value sent is a
 * string. Fields whose bean setters add a URL themselves (Baseinfo photo/level, Diys, Photos,
 * Progress, Pages, Shake_Bean) get bare names; every other picture is an absolute URL.
 */
class Store {
	static final String ASSETS = "http://www.sample-site.example/app/";
	static final int PAGE = 10, ARTICLE_PAGE = 6;

	static class Member {
		String id, email, pass, nick, photo, sex, intro, birth, sns = "";
		int score;
		final Set<String> idols = new LinkedHashSet<String>();
	}

	static class Cat {
		String id, parent, title;
	}

	static class Article {
		String id, title, content, height;
		Cat cat;
		String[] stuff, steps, tags;
		final Set<String> likes = new HashSet<String>();
	}

	static class Cmt {
		String id, target, member, text, time;
		boolean diy;
	}

	static class Diy {
		String id, article, member, title, desc, time;
		final List<String> photos = new ArrayList<String>();
	}

	static class Topic {
		String id, title;
		String[] pages;
	}

	private final Map<String, Member> members = new LinkedHashMap<String, Member>();
	private final Map<String, Cat> cats = new LinkedHashMap<String, Cat>();
	private final Map<String, Article> articles = new LinkedHashMap<String, Article>();
	private final List<Cmt> comments = new ArrayList<Cmt>();
	private final Map<String, Diy> diys = new LinkedHashMap<String, Diy>();
	private final Map<String, Topic> topics = new LinkedHashMap<String, Topic>();
	/** "member/type/target", newest first */
	private final List<String> favorites = new ArrayList<String>();
	/** member id to shaken article ids, newest first */
	private final Map<String, List<String>> history = new HashMap<String, List<String>>();
	/** "member_assets/name" etc. to the bytes uploaded */
	private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	private final Random random = new Random();
	private int seq = 100;

	private static final String[][] PRODUCTS = { { "1", "儿童安全剪刀" }, { "2", "彩色黏土12色" },
			{ "3", "手工折纸200张" }, { "4", "手指画颜料套装" }, { "5", "水彩笔24色" } };
	private static final String[][] APPS = { { "1", "宝宝识字", "边玩边认字的识字卡片" },
			{ "2", "童谣大全", "经典儿歌随时听" }, { "3", "宝宝画板", "涂涂画画的电子画板" } };
	/** The hot tags; the system property stub.tags (comma separated) replaces them, as an editor would. */
	private static final String[] TAGS = { "折纸", "亲子", "环保", "周末亲子手工创意大赛", "绘画", "圣诞节", "户外", "科学", "动物" };

	Store() {
		member("5", "admin@sample-site.example", "123456", "官方账号", "1", "官方账号，每天分享亲子手工", "2012-06-01", 120);
		member("6", "xiaoyu@sample-site.example", "123456", "小雨妈妈", "0", "喜欢和女儿一起做手工", "2010-03-15", 35);
		member("7", "lele@sample-site.example", "123456", "乐乐爸爸", "1", "周末带娃玩遍公园", "2011-09-09", 60);
		members.get("6").idols.addAll(Arrays.asList("5", "7"));
		members.get("7").idols.addAll(Arrays.asList("5", "6"));
		members.get("5").idols.add("6");

		cat("1", null, "手工制作");
		cat("11", "1", "折纸");
		cat("12", "1", "剪纸");
		cat("13", "1", "黏土");
		cat("2", null, "亲子游戏");
		cat("21", "2", "室内游戏");
		cat("22", "2", "户外游戏");
		cat("3", null, "创意绘画");
		cat("31", "3", "水彩画");
		cat("32", "3", "涂鸦");
		cat("33", "3", "手指画");

		article("11", "纸飞机", "用一张A4纸折出飞得又远又稳的纸飞机，和孩子比一比谁飞得远。", "A4纸,彩笔",
				"纸对折后展开，上面两角向中线折成三角|两边再向中线折一次|沿中线对折，翻出两侧机翼，把机翼后缘轻轻向上折起一点点，纸飞机就能飞得又平又稳", "折纸,亲子");
		article("11", "折纸青蛙", "会跳的小青蛙，按一按屁股就能蹦起来。", "正方形彩纸,眼睛贴纸",
				"彩纸对折成长条，上端折出三角|两角向上折成前腿|下端折两次做成弹簧，贴上眼睛", "折纸,动物");
		article("12", "窗花剪纸", "春节贴窗花，教孩子剪出简单的对称图案。", "红纸,儿童安全剪刀,铅笔",
				"红纸对折三次成扇形|用铅笔画出花纹|沿线剪开后展开", "剪纸");
		article("12", "手拉手小人", "一张长纸折几折，剪出一串手拉手的小人。", "长条纸,剪刀,彩笔",
				"长条纸来回折成手风琴状|画出半个小人，手要连到边上|剪好展开，给小人画上衣服", "剪纸,亲子");
		article("13", "黏土小蜗牛", "用彩色黏土搓出一只背着房子的小蜗牛。", "彩色黏土,牙签",
				"搓一根长条卷成蜗牛壳|再搓身体，把壳粘在背上|用牙签戳出眼睛和嘴巴", "动物");
		article("13", "黏土水果拼盘", "黏土做的水果拼盘，认识颜色和形状。", "黏土,纸盘,塑料刀",
				"用红黄绿三色黏土捏出苹果香蕉和西瓜|用塑料刀切出果肉的纹路|摆进纸盘", "亲子");
		article("21", "纸杯传声筒", "两个纸杯一根线，做一个能说悄悄话的电话。", "纸杯,棉线,回形针",
				"在杯底扎一个小孔|棉线穿过小孔，里面系上回形针|拉直线，一人说一人听", "环保,科学");
		article("21", "客厅保龄球", "用空饮料瓶当球瓶，在家里玩保龄球。", "空饮料瓶,皮球,彩色胶带",
				"饮料瓶装少量水，缠上彩色胶带|摆成三角形|站远一点滚球，数数倒了几个", "环保,亲子");
		article("22", "自然寻宝", "去公园找树叶、石头和花瓣，拼成一幅画。", "收集袋,白纸,胶水",
				"列一张寻宝清单|在公园里找齐清单上的东西|回家把收获粘在白纸上", "户外,亲子");
		article("22", "自制泡泡水", "自己调泡泡水，吹出又大又圆的泡泡。", "洗洁精,清水,吸管,铁丝",
				"一份洗洁精兑三份清水|铁丝弯成圆圈做泡泡棒|到户外慢慢吹", "户外,科学");
		article("31", "水彩小雨伞", "用水彩的晕染画一把五颜六色的小雨伞。", "水彩颜料,画笔,画纸",
				"铅笔轻轻画出雨伞轮廓|用清水打湿画纸|一格一格点上颜色，让它们晕开", "绘画");
		article("32", "石头涂鸦", "在光滑的石头上画小动物，做成镇纸。", "鹅卵石,丙烯颜料,画笔",
				"把石头洗干净晾干|先涂一层底色|画上小动物的脸", "绘画,环保");
		article("33", "手指画大树", "用手指蘸颜料点出满树的花朵。", "手指画颜料,画纸,湿纸巾",
				"用棕色画出树干和树枝|手指蘸粉色点出花朵|用湿纸巾擦干净小手", "绘画,亲子");
		article("33", "指印小鸡", "按上黄色指印，添几笔就是一群小鸡。", "黄色颜料,黑色水笔,画纸",
				"手指蘸黄色颜料按在纸上|等干后画上眼睛、嘴巴和小脚|再画些草地", "绘画,动物");
		article("11", "圣诞树贺卡", "折一棵立体的圣诞树，做成送给老师的贺卡。", "绿色卡纸,彩纸,胶棒",
				"绿色卡纸来回折成扇形|对折粘在贺卡内页|贴上彩纸剪的星星和礼物", "折纸,圣诞节");

		topic("1", "春节手工大集合", "红红的窗花贴起来", "亲手写一副小春联", "纸灯笼挂满屋");
		topic("2", "废旧瓶子变变变", "饮料瓶做成小花盆", "瓶盖拼出一幅画");
		topic("3", "一起去野餐", "准备一个野餐篮", "草地上的游戏", "收集落叶做书签", "带走所有垃圾");

		comment(false, "1", "6", "女儿折了十架，飞满客厅了！", "2014-05-10 09:30");
		comment(false, "1", "7", "机翼折窄一点飞得更远", "2014-05-11 20:15");
		comment(false, "2", "6", "青蛙跳得好高", "2014-05-12 18:02");
		comment(false, "7", "7", "真的能听见，太神奇了", "2014-05-13 10:45");
		comment(false, "13", "5", "欢迎晒出你们的作品", "2014-05-14 16:20");
		articles.get("1").likes.addAll(Arrays.asList("6", "7"));
		articles.get("2").likes.add("6");
		articles.get("13").likes.add("7");

		diy("6", "1", "我们家的纸飞机", "和女儿一起折的，飞得最远的是红色那架", "2014-05-20 19:00", 2);
		diy("6", "5", "黏土蜗牛一家", "大蜗牛带着小蜗牛去散步", "2014-06-01 15:30", 1);
		diy("7", "7", "纸杯电话", "儿子在阳台，我在客厅", "2014-06-08 11:10", 2);
		comment(true, "1", "7", "飞机颜色真漂亮", "2014-05-21 08:40");
		comment(true, "1", "5", "很棒的作品！", "2014-05-21 12:00");

		favorites.add("6/0/1");
		favorites.add("6/1/1");
		favorites.add("6/1/3");
		favorites.add("7/1/2");
		history.put("6", new ArrayList<String>(Arrays.asList("4", "2")));
	}

	private Member member(String id, String email, String pass, String nick, String sex, String intro,
			String birth, int score) {
		Member m = new Member();
		m.id = id;
		m.email = email;
		m.pass = pass;
		m.nick = nick;
		m.sex = sex;
		m.intro = intro;
		m.birth = birth;
		m.score = score;
		m.photo = "m" + id + ".png";
		members.put(id, m);
		return m;
	}

	private void cat(String id, String parent, String title) {
		Cat c = new Cat();
		c.id = id;
		c.parent = parent;
		c.title = title;
		cats.put(id, c);
	}

	private void article(String cat, String title, String content, String stuff, String steps, String tags) {
		Article a = new Article();
		a.id = "" + (articles.size() + 1);
		a.cat = cats.get(cat);
		a.title = title;
		a.content = content;
		a.height = "" + (110 + articles.size() * 37 % 90);
		a.stuff = stuff.split(",");
		a.steps = steps.split("\\|");
		a.tags = tags.split(",");
		articles.put(a.id, a);
	}

	private void topic(String id, String title, String... pages) {
		Topic t = new Topic();
		t.id = id;
		t.title = title;
		t.pages = pages;
		topics.put(id, t);
	}

	private Cmt comment(boolean diy, String target, String member, String text, String time) {
		Cmt c = new Cmt();
		c.id = "" + (++seq);
		c.diy = diy;
		c.target = target;
		c.member = member;
		c.text = text;
		c.time = time;
		comments.add(c);
		return c;
	}

	private Diy diy(String member, String article, String title, String desc, String time, int photos) {
		Diy d = new Diy();
		d.id = "" + (diys.isEmpty() ? 1 : Integer.parseInt(lastKey(diys)) + 1);
		d.member = member;
		d.article = article;
		d.title = title;
		d.desc = desc;
		d.time = time;
		for (int i = 1; i <= photos; i++)
			d.photos.add("d" + d.id + "_" + i + ".jpg");
		diys.put(d.id, d);
		return d;
	}

	private static String lastKey(Map<String, ?> m) {
		String k = null;
		for (String s : m.keySet())
			k = s;
		return k;
	}

	synchronized byte[] upload(String key) {
		return uploads.get(key);
	}

	// ---------------------------------------------------------------- helpers

	private static List<Object> list() {
		return new ArrayList<Object>();
	}

	private static Map<String, Object> status(boolean ok) {
		return o("status", ok ? "success" : "fail");
	}

	private static <T> List<T> page(List<T> l, int page, int size) {
		int from = (int) Math.min(l.size(), (page - 1L) * size);
		return l.subList(from, Math.min(l.size(), from + size));
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	private static boolean empty(String s) {
		return s == null || s.trim().length() == 0;
	}

	private static String memberPhoto(Member m) {
		return ASSETS + "member_assets/" + m.photo;
	}

	private static String articlePhoto(Article a) {
		return ASSETS + "idea_assets/a" + a.id + ".jpg";
	}

	private static String ext(String fileName) {
		int i = fileName == null ? -1 : fileName.lastIndexOf('.');
		String e = i < 0 ? "" : fileName.substring(i).toLowerCase();
		return e.matches("\\.[a-z0-9]{1,4}") ? e : ".jpg";
	}

	/** The first uploaded file becomes the member's new photo. */
	private void takePhoto(Member m, Backend.Req r) {
		if (r.files.isEmpty())
			return;
		m.photo = "m" + m.id + "_" + (++seq) + ext(r.fileNames.get(0));
		uploads.put("member_assets/" + m.photo, r.files.get(0));
	}

	private Member newMember(Backend.Req r, String email) {
		int id = 0;
		for (String k : members.keySet())
			id = Math.max(id, Integer.parseInt(k));
		Member m = member("" + (id + 1), email, r.s("pass"), r.s("nickname"), r.s("sex"), r.s("intro"),
				r.s("baby_birthday"), 0);
		takePhoto(m, r);
		return m;
	}

	private List<Member> fans(String id) {
		List<Member> l = new ArrayList<Member>();
		for (Member m : members.values())
			if (m.idols.contains(id))
				l.add(m);
		return l;
	}

	private Map<String, Object> person(Member m) {
		return o("member_id", m.id, "photo", memberPhoto(m), "nickname", m.nick, "fans_count",
				"" + fans(m.id).size(), "idol_count", "" + m.idols.size());
	}

	private static int level(int score) {
		return Math.min(9, 1 + score / 50);
	}

	private List<Cmt> comments(boolean diy, String target) {
		List<Cmt> l = new ArrayList<Cmt>();
		for (Cmt c : comments)
			if (c.diy == diy && c.target.equals(target))
				l.add(0, c);
		return l;
	}

	/** A Comments element: the text under both content and comment. */
	private Map<String, Object> embedded(Cmt c) {
		Member m = members.get(c.member);
		return o("member_id", c.member, "nickname", m.nick, "photo", memberPhoto(m), "content", c.text,
				"comment", c.text, "time", c.time);
	}

	/** A Comment element of the comment list pages. */
	private Map<String, Object> listed(Cmt c) {
		Member m = members.get(c.member);
		return o("article_comment_id", c.diy ? "" : c.id, "diy_comment_id", c.diy ? c.id : "", "member_id",
				c.member, "nickname", m.nick, "photo", memberPhoto(m), "content", c.text, "time", c.time);
	}

	private List<Object> embeddedList(List<Cmt> l, int max) {
		List<Object> out = list();
		for (int i = 0; i < l.size() && i < max; i++)
			out.add(embedded(l.get(i)));
		return out;
	}

	private Map<String, Object> articleItem(Article a, String me) {
		List<Cmt> cs = comments(false, a.id);
		return o("article_id", a.id, "photo", articlePhoto(a), "photo_height", a.height, "title", a.title,
				"content", a.content, "like", "" + a.likes.size(), "liked", a.likes.contains(me) ? "1" : "0",
				"comment", "" + cs.size(), "comments", embeddedList(cs, 3));
	}

	private boolean matches(Article a, String w) {
		if (empty(w))
			return true;
		w = w.trim();
		if (a.cat.title.equals(w) || cats.get(a.cat.parent).title.equals(w))
			return true;
		for (String t : a.tags)
			if (t.equals(w))
				return true;
		return a.title.contains(w) || a.content.contains(w);
	}

	private String fav(String me, String type, String target) {
		return favorites.contains(me + "/" + type + "/" + target) ? "1" : "0";
	}

	private boolean toggle(Set<String> set, String v) {
		if (!set.remove(v))
			set.add(v);
		return true;
	}

	private Cmt addComment(boolean diy, Backend.Req r, boolean targetExists) {
		String me = r.g("member_id");
		if (!targetExists || !members.containsKey(me) || empty(r.g("content")))
			return null;
		return comment(diy, r.s(diy ? "diy_id" : "article_id"), me, r.s("content"), now());
	}

	private boolean removeComment(boolean diy, String id, String me) {
		for (Cmt c : comments) {
			if (c.diy == diy && c.id.equals(id) && c.member.equals(me)) {
				comments.remove(c);
				return true;
			}
		}
		return false;
	}

	// ---------------------------------------------------------------- pages

	/** The reply of /app/api/<name>.php, or null for an unknown page. */
	synchronized Map<String, Object> page(String name, Backend.Req r) {
		String me = r.g("member_id");
		Member mine = me == null ? null : members.get(me);
		if ("topic_list".equals(name)) {
			List<Object> l = list();
			for (Topic t : topics.values())
				l.add(o("topic_id", t.id, "photo", ASSETS + "topic_assets/t" + t.id + "_android.png", "title",
						t.title));
			return o("topics", l);
		} else if ("topic_detail".equals(name)) {
			Topic t = topics.get(r.s("topic_id"));
			List<Object> l = list();
			for (int i = 0; t != null && i < t.pages.length; i++)
				l.add(o("topic_page_id", t.id + "0" + (i + 1), "photo", "t" + t.id + "_p" + (i + 1) + ".jpg",
						"content", t.pages[i]));
			return o("topic_id", r.s("topic_id"), "title", t == null ? "" : t.title, "favorite",
					fav(me, "0", r.s("topic_id")), "pages", l);
		} else if ("favorite_action".equals(name)) {
			String type = r.s("type"), target = r.s("target_id");
			boolean known = "0".equals(type) ? topics.containsKey(target)
					: "1".equals(type) && articles.containsKey(target);
			if (mine == null || !known)
				return status(false);
			String key = me + "/" + type + "/" + target;
			if (!favorites.remove(key))
				favorites.add(0, key);
			return o("status", "success", "favorite", fav(me, type, target));
		} else if ("article_list".equals(name)) {
			Set<String> ids = null;
			if (!empty(r.g("article_ids"))) {
				ids = new HashSet<String>();
				for (String s : r.g("article_ids").split(","))
					ids.add(s.trim());
			}
			List<Article> found = new ArrayList<Article>();
			for (Article a : articles.values())
				if ((ids == null || ids.contains(a.id)) && matches(a, r.g("classname")))
					found.add(0, a);
			List<Object> l = list();
			for (Article a : page(found, r.page(), ARTICLE_PAGE))
				l.add(articleItem(a, me));
			return o("articles", l);
		} else if ("category_list".equals(name) || "category_sublist".equals(name)) {
			String parent = "category_list".equals(name) ? null : r.s("category_id");
			List<Object> l = list();
			for (Cat c : cats.values())
				if (parent == null ? c.parent == null : parent.equals(c.parent))
					l.add(o("category_id", c.id, "title", c.title, "icon", ASSETS + "idea_assets/c" + c.id + ".png"));
			return o("category", l);
		} else if ("article_detail".equals(name)) {
			Article a = articles.get(r.s("article_id"));
			List<Object> stuff = list(), progress = list(), similar = list(), diy = list(), cs = list();
			if (a == null)
				return o("article_id", "", "photo", "", "title", "", "content", "", "like", "0", "liked", "0",
						"comment", "0", "favorite", "0", "stuff", stuff, "progress", progress, "similar", similar,
						"comments", cs, "diy", diy);
			for (String s : a.stuff)
				stuff.add(o("title", s));
			for (int i = 0; i < a.steps.length; i++)
				progress.add(o("photo", "a" + a.id + "_s" + (i + 1) + ".jpg", "photo_height", "" + (150 + 10 * i),
						"content", a.steps[i]));
			for (Article b : articles.values())
				if (b != a && b.cat == a.cat && similar.size() < 2)
					similar.add(o("article_id", b.id, "photo", articlePhoto(b), "title", b.title));
			for (Diy d : diys.values())
				if (a.id.equals(d.article))
					diy.add(o("diy_id", d.id, "photo", ASSETS + "diy_assets/" + d.photos.get(0), "title", d.title,
							"member_id", d.member, "nickname", members.get(d.member).nick));
			List<Cmt> all = comments(false, a.id);
			return o("article_id", a.id, "photo", articlePhoto(a), "title", a.title, "content", a.content, "like",
					"" + a.likes.size(), "liked", a.likes.contains(me) ? "1" : "0", "comment", "" + all.size(),
					"favorite", fav(me, "1", a.id), "stuff", stuff, "progress", progress, "similar", similar,
					"comments", embeddedList(all, all.size()), "diy", diy);
		} else if ("diy_detail".equals(name)) {
			Diy d = diys.get(r.s("diy_id"));
			List<Object> photos = list();
			if (d == null)
				return o("diy_id", "", "member_id", "", "nickname", "", "member_photo", "", "title", "", "comment",
						"", "time", "", "comments", list(), "photos", photos);
			for (String p : d.photos)
				photos.add(o("photo", p));
			Member m = members.get(d.member);
			List<Cmt> all = comments(true, d.id);
			return o("diy_id", d.id, "article_id", d.article, "member_id", m.id, "nickname", m.nick, "member_photo",
					memberPhoto(m), "title", d.title, "comment", d.desc, "time", d.time, "comments",
					embeddedList(all, all.size()), "photos", photos);
		} else if ("member_reg_action".equals(name)) {
			String email = r.g("email");
			if (empty(email))
				return status(false);
			for (Member m : members.values())
				if (email.trim().equalsIgnoreCase(m.email))
					return o("status", "exists");
			Member m = newMember(r, email.trim());
			return o("status", "success", "member_id", m.id, "nickname", m.nick);
		} else if ("member_login_action".equals(name)) {
			String email = r.g("email");
			for (Member m : members.values())
				if (!empty(email) && email.trim().equalsIgnoreCase(m.email) && m.pass.equals(r.s("pass")))
					return o("status", "success", "member_id", m.id, "nickname", m.nick);
			return o("status", "fail", "member_id", "", "nickname", "");
		} else if ("member_sns_account_bind_action".equals(name)) {
			if (empty(r.g("sns_userid")))
				return o("status", "fail", "member_id", "", "nickname", "");
			String sns = r.s("sns_type") + ":" + r.s("sns_userid");
			Member found = null;
			for (Member m : members.values())
				if (m.sns.equals(sns))
					found = m;
			if (found == null) {
				found = newMember(r, "");
				found.sns = sns;
			} else {
				takePhoto(found, r);
			}
			return o("status", "success", "member_id", found.id, "nickname", found.nick);
		} else if ("member_update_action".equals(name)) {
			if (mine == null)
				return status(false);
			if (r.g("nickname") != null)
				mine.nick = r.g("nickname");
			if (r.g("sex") != null)
				mine.sex = r.g("sex");
			if (r.g("intro") != null)
				mine.intro = r.g("intro");
			if (r.g("baby_birthday") != null)
				mine.birth = r.g("baby_birthday");
			if (!empty(r.g("pass")))
				mine.pass = r.g("pass");
			takePhoto(mine, r);
			return status(true);
		} else if ("member_baseinfo".equals(name)) {
			Member t = members.get(r.s("target_member_id"));
			if (t == null)
				return o("baseinfo", list());
			int favs = 0, works = 0;
			for (String f : favorites)
				if (f.startsWith(t.id + "/"))
					favs++;
			for (Diy d : diys.values())
				if (d.member.equals(t.id))
					works++;
			return o("baseinfo", Collections.singletonList(o("member_id", t.id, "photo", t.photo, "nickname",
					t.nick, "favorite_count", "" + favs, "diy_count", "" + works, "idol_count", "" + t.idols.size(),
					"fans_count", "" + fans(t.id).size(), "following",
					mine != null && mine.idols.contains(t.id) ? "1" : "0", "score", "" + t.score, "level",
					"" + level(t.score), "intro", t.intro, "baby_birthday", t.birth, "sex", t.sex)));
		} else if ("fans_list".equals(name) || "idol_list".equals(name)) {
			boolean fansPage = "fans_list".equals(name);
			List<Member> who = new ArrayList<Member>();
			if (mine != null) {
				if (fansPage)
					who = fans(me);
				else
					for (String id : mine.idols)
						who.add(members.get(id));
			}
			List<Object> l = list();
			for (Member m : page(who, r.page(), PAGE))
				l.add(person(m));
			return o(fansPage ? "fans" : "idols", l);
		} else if ("follow_idol_action".equals(name)) {
			String idol = r.s("idol_id");
			if (mine == null || !members.containsKey(idol) || idol.equals(me))
				return status(false);
			toggle(mine.idols, idol);
			return o("status", "success", "following", mine.idols.contains(idol) ? "1" : "0");
		} else if ("remove_fans_action".equals(name)) {
			Member fan = members.get(r.s("fans_id"));
			return status(fan != null && me != null && fan.idols.remove(me));
		} else if ("article_like_action".equals(name)) {
			Article a = articles.get(r.s("article_id"));
			if (a == null || mine == null)
				return status(false);
			toggle(a.likes, me);
			return o("status", "success", "like", "" + a.likes.size(), "liked", a.likes.contains(me) ? "1" : "0");
		} else if ("article_comment_list".equals(name) || "diy_comment_list".equals(name)) {
			boolean diy = "diy_comment_list".equals(name);
			List<Object> l = list();
			for (Cmt c : page(comments(diy, r.s(diy ? "diy_id" : "article_id")), r.page(), PAGE))
				l.add(listed(c));
			return o("comment", l);
		} else if ("article_comment_action".equals(name)) {
			Cmt c = addComment(false, r, articles.containsKey(r.s("article_id")));
			return c == null ? status(false) : o("status", "success", "article_comment_id", c.id);
		} else if ("diy_comment_action".equals(name)) {
			Cmt c = addComment(true, r, diys.containsKey(r.s("diy_id")));
			return c == null ? status(false) : o("status", "success", "diy_comment_id", c.id);
		} else if ("article_comment_remove_action".equals(name)) {
			return status(removeComment(false, r.s("article_comment_id"), me));
		} else if ("diy_comment_remove_action".equals(name)) {
			return status(removeComment(true, r.s("diy_comment_id"), me));
		} else if ("diy_upload_action".equals(name)) {
			if (mine == null || r.files.isEmpty())
				return status(false);
			Diy d = diy(me, r.s("article_id"), r.s("title"), r.s("title"), now(), 0);
			for (int i = 0; i < r.files.size(); i++) {
				String p = "d" + d.id + "_" + (++seq) + ext(r.fileNames.get(i));
				d.photos.add(p);
				uploads.put("diy_assets/" + p, r.files.get(i));
			}
			return o("status", "success", "diy_id", d.id);
		} else if ("diy_list".equals(name)) {
			List<Diy> own = new ArrayList<Diy>();
			for (Diy d : diys.values())
				if (d.member.equals(me))
					own.add(0, d);
			List<Object> l = list();
			for (Diy d : page(own, r.page(), PAGE))
				l.add(o("diy_id", d.id, "photo", d.photos.get(0), "month_day", d.time.substring(5, 10), "title",
						d.title));
			return o("diys", l);
		} else if ("diy_remove_action".equals(name)) {
			Diy d = diys.get(r.s("diy_id"));
			if (d == null || !d.member.equals(me))
				return status(false);
			diys.remove(d.id);
			comments.removeAll(comments(true, d.id));
			return status(true);
		} else if ("favorite_list".equals(name)) {
			String type = r.s("type");
			List<Object> all = list();
			for (String f : favorites) {
				String[] k = f.split("/");
				if (!k[0].equals(me) || !k[1].equals(type))
					continue;
				if ("0".equals(type)) {
					Topic t = topics.get(k[2]);
					all.add(o("topic_id", t.id, "title", t.title, "photo",
							ASSETS + "topic_assets/t" + t.id + "_android.png"));
				} else {
					all.add(articleItem(articles.get(k[2]), me));
				}
			}
			return o("favorite", page(all, r.page(), PAGE));
		} else if ("product_list".equals(name)) {
			List<Object> all = list();
			for (String[] p : PRODUCTS)
				if (empty(r.g("classname")) || p[1].contains(r.g("classname").trim()))
					all.add(o("product_id", p[0], "photo", ASSETS + "idea_assets/product" + p[0] + ".jpg", "title",
							p[1]));
			return o("products", page(all, r.page(), PAGE));
		} else if ("recommend_app_list".equals(name)) {
			List<Object> l = list();
			for (String[] a : APPS)
				l.add(o("photo", ASSETS + "idea_assets/app" + a[0] + ".png", "appname", a[1], "intro", a[2]));
			return o("apps", l);
		} else if ("search_tags_list".equals(name)) {
			List<Object> l = list();
			String set = System.getProperty("stub.tags");
			for (String t : set == null ? TAGS : set.split(","))
				l.add(o("title", t));
			return o("tags", l);
		} else if ("shake".equals(name)) {
			List<Article> all = new ArrayList<Article>(articles.values());
			Article a = all.get(random.nextInt(all.size()));
			if (mine != null) {
				List<String> h = history.get(me);
				if (h == null)
					history.put(me, h = new ArrayList<String>());
				h.remove(a.id);
				h.add(0, a.id);
			}
			return o("status", "success", "article_id", a.id, "photo", "a" + a.id + ".jpg", "title", a.title);
		} else if ("shake_history_list".equals(name)) {
			List<String> h = history.get(me);
			List<Object> l = list();
			for (String id : page(h == null ? new ArrayList<String>() : h, r.page(), PAGE)) {
				Article a = articles.get(id);
				l.add(o("article_id", a.id, "photo", articlePhoto(a), "title", a.title));
			}
			return o("history", l);
		} else if ("shake_history_clear_action".equals(name)) {
			if (mine == null)
				return status(false);
			history.remove(me);
			return status(true);
		} else if ("recommend_action".equals(name)) {
			if (empty(r.g("content")))
				return status(false);
			Backend.storeFeedback(me, r.g("content"));
			return status(true);
		} else if ("xiaomi".equals(name)) {
			int type;
			try {
				type = Integer.parseInt(r.s("event_type"));
			} catch (NumberFormatException e) {
				type = 0;
			}
			if (mine == null || type < 1 || type > 5)
				return status(false);
			mine.score += 10 * type;
			return o("status", "success", "score", "" + mine.score, "level", "" + level(mine.score));
		}
		return null;
	}
}
