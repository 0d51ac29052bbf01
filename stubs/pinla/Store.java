package pinla;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.Gson;

/**
 * In-memory state of the pinla stand-in server (see PinlaServer). It is read from the
 * classpath resource seed.json (the field names below are the seed's keys) and then lives as
 * long as the server. Everything is public so that a test can check what the server holds.
 * Image fields hold server paths such as /pinla/img/x.png or /pinla/upload/1001_a.jpg; the
 * server turns them into absolute URLs when it answers.
 */
public class Store
{
	public static class Category
	{
		public int id;
		public String name;
		public int parent_id;
	}

	public static class User
	{
		public int id;
		public String user_name;
		public String password;
		public String nick_name;
		public String icon;
		public String phone;
		public String address;
		public String real_name;
		public String description;
		public String flag = "2";
		public boolean logged_in;
	}

	public static class Ad
	{
		public int id;
		public String title;
		public String image;
		public String link;
	}

	public static class NewsTab
	{
		public int id;
		public String title;
	}

	public static class Article
	{
		public int id;
		public int sort_id;
		public String title;
		public String intro;
		public String details;
		public String image;
		public String link;
		public String add_time;
		public String real_name;
		public String region;
		public int clicks;
	}

	/** A news comment; a reply has parent_id = its root comment, reply_userId = the user answered (0 = the root). */
	public static class Comment
	{
		public int id;
		public int news_id;
		public int user_id;
		public int parent_id;
		public int reply_userId;
		public String details;
		public String time;
		public List<Integer> likes = new ArrayList<Integer>();
	}

	public static class Favourite
	{
		public int id;
		public int user_id;
		public int news_id;
		public int menu_id;
		public String title;
		public String time;
	}

	public static class Enterprise
	{
		public int id;
		public int category_id;
		public String name;
		public String phone;
		public String address;
		public String city;
		public String image;
		public String intro;
		public String qualification_text;
		public List<String> qualification_image = new ArrayList<String>();
	}

	public static class Product
	{
		public int id;
		public int product_category;
		public int enterprise_id;
		public String title;
		public String info;
		public String price;
		public String phone;
		public String link;
		public String time;
		public List<String> image = new ArrayList<String>();
	}

	public static class SupplySort
	{
		public int id;
		public String title;
	}

	public static class SupplyPost
	{
		public int id;
		public int sort_id;
		public int category_id;
		public int user_id;
		public String type;
		public String title;
		public String info;
		public String phone;
		public String address;
		public String time;
		public List<String> image = new ArrayList<String>();
		/** the picture files of a post made through the server (empty for seed posts) */
		public List<Upload> pics = new ArrayList<Upload>();
	}

	public static class RecruitOffer
	{
		public int id;
		public int category_id;
		public String title;
		public String image;
		public String time;
		public String job;
		public String companyName;
		public String salary;
		public String education;
		public String workYear;
		public String address;
		public String welfare;
		public String workDemand;
		public String companyIntro;
		public String personName;
		public String phone;
	}

	public static class JobSeeker
	{
		public int id;
		public int user_id;
		public int recruitCategory;
		public String name;
		public String sex;
		public int age;
		public String nation;
		public String phone;
		public String address;
		public String email;
		public String education;
		public String salary;
		public String job;
		public String recommend;
		public String experience;
		public String person_explain;
		public String icon;
		public String time;
	}

	public static class SignUp
	{
		public int id;
		public String name;
		public String phone;
		public String telephone;
		public String address;
		public String QQ;
		public String wecat;
		public String email;
		public String warn;
		public String message;
		public String time;
	}

	/** A file received in a pics[] part, served back at its path. */
	public static class Upload
	{
		public String path;
		public String file_name;
		public String content_type;
		public byte[] bytes;
	}

	public int app_id;
	public String color;
	public String company_name;
	public String info;
	public String copyright;
	public String phone;
	public List<String> cities;
	public List<Ad> home_ads;
	public List<NewsTab> news_tabs;
	public List<Ad> news_ads;
	public List<Article> articles;
	public List<Comment> comments;
	public List<Favourite> favourites;
	public List<User> users;
	public List<Category> enterprise_categories;
	public List<Enterprise> enterprises;
	public List<Category> product_categories;
	public List<Product> products;
	public List<Ad> product_ads;
	public List<SupplySort> supply_sorts;
	public List<Category> supply_categories;
	public List<SupplyPost> supply_posts;
	public List<Category> recruit_categories;
	public List<RecruitOffer> recruit_offers;
	public List<JobSeeker> job_seekers;
	public List<SignUp> signups;
	/** uploaded files by path (/pinla/upload/...) */
	public Map<String, Upload> uploads = new LinkedHashMap<String, Upload>();
	/** next id handed out to anything created through the server */
	public int seq = 1000;

	/** Reads seed.json from the classpath (next to PinlaServer.class). */
	public static Store load()
	{
		InputStream in = PinlaServer.class.getResourceAsStream("seed.json");
		if (in == null)
		{
			throw new IllegalStateException("pinla/seed.json is not on the classpath");
		}
		try
		{
			Reader reader = new InputStreamReader(in, Charset.forName("UTF-8"));
			Store store = new Gson().fromJson(reader, Store.class);
			reader.close();
			store.fill();
			return store;
		}
		catch (java.io.IOException e)
		{
			throw new IllegalStateException("cannot read pinla/seed.json", e);
		}
	}

	private void fill()
	{
		cities = list(cities);
		home_ads = list(home_ads);
		news_tabs = list(news_tabs);
		news_ads = list(news_ads);
		articles = list(articles);
		comments = list(comments);
		favourites = list(favourites);
		users = list(users);
		enterprise_categories = list(enterprise_categories);
		enterprises = list(enterprises);
		product_categories = list(product_categories);
		products = list(products);
		product_ads = list(product_ads);
		supply_sorts = list(supply_sorts);
		supply_categories = list(supply_categories);
		supply_posts = list(supply_posts);
		recruit_categories = list(recruit_categories);
		recruit_offers = list(recruit_offers);
		job_seekers = list(job_seekers);
		signups = list(signups);
		if (uploads == null)
		{
			uploads = new LinkedHashMap<String, Upload>();
		}
	}

	private static <T> List<T> list(List<T> l)
	{
		return l == null ? new ArrayList<T>() : l;
	}

	public synchronized int nextId()
	{
		return seq++;
	}

	public User user(int id)
	{
		for (User u : users)
		{
			if (u.id == id)
			{
				return u;
			}
		}
		return null;
	}

	public synchronized User userByName(String name)
	{
		for (User u : users)
		{
			if (u.user_name != null && u.user_name.equals(name))
			{
				return u;
			}
		}
		return null;
	}

	public Article article(int id)
	{
		for (Article a : articles)
		{
			if (a.id == id)
			{
				return a;
			}
		}
		return null;
	}

	public NewsTab newsTab(int id)
	{
		for (NewsTab t : news_tabs)
		{
			if (t.id == id)
			{
				return t;
			}
		}
		return null;
	}

	public Comment comment(int id)
	{
		for (Comment c : comments)
		{
			if (c.id == id)
			{
				return c;
			}
		}
		return null;
	}

	/** all comments and replies on an article */
	public int commentCount(int newsId)
	{
		int n = 0;
		for (Comment c : comments)
		{
			if (c.news_id == newsId)
			{
				n++;
			}
		}
		return n;
	}

	public List<Comment> replies(int rootId)
	{
		List<Comment> l = new ArrayList<Comment>();
		for (Comment c : comments)
		{
			if (c.parent_id == rootId)
			{
				l.add(c);
			}
		}
		return l;
	}

	public Enterprise enterprise(int id)
	{
		for (Enterprise e : enterprises)
		{
			if (e.id == id)
			{
				return e;
			}
		}
		return null;
	}

	public SupplySort supplySort(int id)
	{
		for (SupplySort s : supply_sorts)
		{
			if (s.id == id)
			{
				return s;
			}
		}
		return null;
	}

	public RecruitOffer recruitOffer(int id)
	{
		for (RecruitOffer r : recruit_offers)
		{
			if (r.id == id)
			{
				return r;
			}
		}
		return null;
	}

	public JobSeeker jobSeeker(int id)
	{
		for (JobSeeker j : job_seekers)
		{
			if (j.id == id)
			{
				return j;
			}
		}
		return null;
	}

	public static Category category(List<Category> cats, int id)
	{
		for (Category c : cats)
		{
			if (c.id == id)
			{
				return c;
			}
		}
		return null;
	}

	public static List<Category> children(List<Category> cats, int parentId)
	{
		List<Category> l = new ArrayList<Category>();
		for (Category c : cats)
		{
			if (c.parent_id == parentId)
			{
				l.add(c);
			}
		}
		return l;
	}

	/** the category and all categories below it */
	public static Set<Integer> within(List<Category> cats, int id)
	{
		Set<Integer> ids = new HashSet<Integer>();
		ids.add(id);
		boolean grew = true;
		while (grew)
		{
			grew = false;
			for (Category c : cats)
			{
				if (ids.contains(c.parent_id) && ids.add(c.id))
				{
					grew = true;
				}
			}
		}
		return ids;
	}

	/** Keeps an uploaded file and answers it; the file is then served at its path. */
	public Upload saveUpload(Request.FilePart part)
	{
		Upload up = new Upload();
		String name = part.fileName == null ? "file" : part.fileName;
		name = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
		String safe = name.replaceAll("[^A-Za-z0-9._-]", "_");
		up.path = "/pinla/upload/" + nextId() + "_" + safe;
		up.file_name = name;
		up.content_type = part.contentType;
		String guessed = java.net.URLConnection.guessContentTypeFromName(name);
		if (guessed != null && (up.content_type == null || up.content_type.startsWith("application/octet-stream")))
		{
			up.content_type = guessed;
		}
		up.bytes = part.bytes;
		uploads.put(up.path, up);
		return up;
	}
}
