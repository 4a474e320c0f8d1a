/*
 * Turns a JSON object string into bean instances by reflection: each declared field name of a bean
 * class is read as a JSON key of the same name, and the value goes to the bean's public setter.
 * getAnalysisedInfo picks one of three depths by which class lists are non-null: flat, one level
 * of nested bean lists, or two levels. A field is treated as a nested list when its name equals a
 * listed class's simple name with the first letter lowercased, and it is filled from the JSON
 * array under that key. useMethod converts and sets each value, updateStr builds setter names, and
 * getClassByName maps a lowercased name back to its class.
 */
package com.privodex.kid.web;

import android.annotation.SuppressLint;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 利用反射将JSON 解析为实体bean
 * 
 */

@SuppressLint("UseValueOf")
public class PullAnalysisTool {
	private static String tag = "PullAnalysisTool";

	/**
	 * 此方法可以根据不同需求的传进来的参数，解析结果
	 * 当只传入beanClass时，就解析成简单的实体bean
	 * 当需要解析的类中带有另外的实体类时，传入孩子类列表；孩子类中再带有实体类时，再传入孙子类列表
	 * @param result
	 *            JSON 字符串
	 * @param beanClass
	 *            顶层bean实体类
	 * @param childClasses
	 *            孩子类
	 * @param grandChildClasses
	 *            孙子类
	 * @throws Exception 
	 */

	public static Object getAnalysisedInfo(String result,
			Class<?> beanClass,List<Class<?>> childClasses,List<Class<?>> grandChildClasses) throws Exception {


			// 去掉utf-8文件的bom 防止乱码
			if (result != null && result.startsWith("\ufeff")) {
				// Drops a leading byte-order mark so the parser sees the JSON object as the first
				// character.
				result = result.substring(1);
			}
			// On every successful path this list holds exactly one element, the top-level bean.
			List<Object> articles = new ArrayList<Object>();					
			// Parsed before any branch and outside every try, so a null, malformed or non-object
			// result throws to the caller instead of returning null.
			JSONObject obj=new JSONObject(result);
					
			List<String> childNames = new ArrayList<String>();
			List<String> grandChildNames = new ArrayList<String>();
			
			// Flat mode needs only beanClass. Any other mix, such as a null beanClass or
			// childClasses null with grandChildClasses set, reaches the final return null.
			if(beanClass!=null&&childClasses==null&&grandChildClasses==null){
				
			// Needs a public no-argument constructor; this call is outside any try, so a failure
			// here propagates.
			Object beans=beanClass.getConstructor().newInstance();
			// getDeclaredFields returns only fields declared in this class, so inherited
			// properties are never read from the JSON.
			Field[] fields=beanClass.getDeclaredFields();

			for(int i=0 ;i<fields.length;i++){
			// optString turns a missing key into an empty string and a JSON number into its text,
			// for example {"id":12} gives "12", which useMethod then parses for an int field.
			useMethod(fields[i].getName(), obj.optString(fields[i].getName()), beans, fields[i].getType());
			}
			articles.add(beans);
			return articles;
			
		}else if(beanClass!=null&&childClasses!=null&&grandChildClasses==null){
			//只有两层类的时候
			Object beans=beanClass.getConstructor().newInstance();
			Field[] fields=beanClass.getDeclaredFields();
			
	        for (Class<?> cla : childClasses) { //将Class集合里的简单类名取出存到Name集合里
	            
	            // Builds the name a child-list field must have: the simple class name with its
	            // first character lowercased, for example class Comment_Bean gives comment_Bean.
	            // The JSON key must use the same name.
	            String claname = cla.getSimpleName().replaceFirst(cla.getSimpleName().substring(0, 1),cla.getSimpleName().substring(0,1).toLowerCase());
	            childNames.add(claname);

	        }
	        
	        // Any failure inside this try, such as a missing key or a value that is not an array,
	        // is printed, and the method ends at the final return null.
	        try {
				for(int i=0;i<fields.length;i++){
					
					// Records whether the field was filled as a child list, so the plain-value
					// path below does not overwrite it.
					boolean flag = false;   //此标记是描述  当前项是否属于细分类类的项， true是细分类里的项
					//如果不是String 表示需要进第二层封装了
				
					for(String childName:childNames){
						if(childName.equals(fields[i].getName())){
							Class<?> childClass = getClassByName(childName,childClasses);					//找到字段所对应的类
							Constructor<?> constructors = childClass.getConstructor();
							List<Object> childsList=new ArrayList<Object>();
							
							// get throws when the key is absent, and the cast fails when the value
							// is not an array, so every child key must be present as an array,
							// even an empty one.
							JSONArray array=(JSONArray)obj.get(childName);

							Field[] cfields=childClass.getDeclaredFields();		 //找到这个类里面的字段数组
							for(int x=0;x<array.length();x++){//解析
								JSONObject oj=(JSONObject)array.get(x);			//找到当前bean类型的json
								// Each array element becomes one new child bean, filled field by
								// field as in the flat case.
								Object beanscl=constructors.newInstance();
								for(int j=0;j<cfields.length;j++){
									useMethod(cfields[j].getName(), oj.optString(cfields[j].getName()), beanscl, cfields[j].getType());
								}
								childsList.add(beanscl);
							}
							// The setter must take List exactly, because useMethod looks it up
							// with the field's declared type and passes an ArrayList.
							useMethod(fields[i].getName(), childsList, beans, fields[i].getType());
							flag = true;
						}
					}
					if(!flag){			//如果不属于孩子类的项；

						useMethod(fields[i].getName(), obj.optString(fields[i].getName()), beans, fields[i].getType());
					}
				}
				articles.add(beans);
				return articles;
			} catch (Exception e) {		//抛出异常返回null 
				e.printStackTrace();
			}
		}else if(beanClass!=null&&childClasses!=null&&grandChildClasses!=null){
			
			//有三层类时
			Object beans=beanClass.getConstructor().newInstance();
			Field[] fields=beanClass.getDeclaredFields();
			
	        for (Class<?> cla : childClasses) { //将Class集合里的简单类名取出存到Name集合里
	            
	            String claname = cla.getSimpleName().replaceFirst(cla.getSimpleName().substring(0, 1),cla.getSimpleName().substring(0,1).toLowerCase());
	            childNames.add(claname);

	        }
	        
	        // Works like the two-level branch, except that each child field is first checked
	        // against the grandchild names before falling back to a plain value; a missing or
	        // non-array child key still ends in null.
	        try {
				for(int i=0;i<fields.length;i++){
					
					boolean flag = false;   //此标记是描述  当前项是否属于细分类类的项， true是细分类里的项
					//如果不是String 表示需要进第二层封装了
				
					for(String childName:childNames){

						if(childName.equals(fields[i].getName())){
							Class<?> childClass = getClassByName(childName,childClasses);					//找到字段所对应的类
							Constructor<?> constructors = childClass.getConstructor();
							List<Object> childsList=new ArrayList<Object>();
							
							JSONArray array=(JSONArray)obj.get(childName);

							Field[] cfields=childClass.getDeclaredFields();		 //找到这个类里面的字段数组
							
							// Grandchild names use the same first-letter-lowercased rule as
							// childNames and are computed once a child field matches.
							for (Class<?> cla : grandChildClasses) { //将Class集合里的简单类名取出存到Name集合里
					            
					            String claname = cla.getSimpleName().replaceFirst(cla.getSimpleName().substring(0, 1),cla.getSimpleName().substring(0,1).toLowerCase());
					            grandChildNames.add(claname);

					        }
							

							for(int x=0;x<array.length();x++){//解析
								JSONObject oj=(JSONObject)array.get(x);			//找到当前bean类型的json
								Object beanscl=constructors.newInstance();
								for(int j=0;j<cfields.length;j++){
									boolean flagSonInt = false;		//当前项是否属于孙子类的项
									for(String grandChildName:grandChildNames){		//找到可能的孙子
										if(grandChildName.equals(cfields[j].getName())){
											
											Class<?> grandChildClass = getClassByName(grandChildName,grandChildClasses);					//找到字段所对应的类
											Constructor<?> grandChildConstructor = grandChildClass.getConstructor();
											List<Object> grandChildList=new ArrayList<Object>();
											// Unlike get, opt returns null for a missing key, so
											// an absent grandchild array leaves an empty list
											// instead of failing; a present non-array value still
											// fails the cast.
											JSONArray array1=(JSONArray) oj.opt(grandChildName);
											
											Field[] grandChildFields =grandChildClass.getDeclaredFields();
											if(array1!=null && array1.length()!=0){     //没有孙子数据时设置空列表
												for(int y=0;y<array1.length();y++){			//进行孙子json解析
													JSONObject oj1=(JSONObject)array1.get(y);			//找到当前bean类型的json
													Object beansgrand=grandChildConstructor.newInstance();
													for(int h=0;h<grandChildFields.length;h++){
														if(oj1.optString(grandChildFields[h].getName()) != null){
															useMethod(grandChildFields[h].getName(), oj1.optString(grandChildFields[h].getName()), beansgrand, grandChildFields[h].getType());
														}
													}
													grandChildList.add(beansgrand);
												}
											}
											// The grandchild list is set even when empty, so this
											// path never leaves the child's list field null.
											useMethod(cfields[j].getName(), grandChildList, beanscl, cfields[j].getType());
											flagSonInt = true;
										}
									}
									if(!flagSonInt){	
										useMethod(cfields[j].getName(), oj.optString(cfields[j].getName()), beanscl, cfields[j].getType()); 
									}
								}
								childsList.add(beanscl);
								
								
							}
							useMethod(fields[i].getName(), childsList, beans, fields[i].getType());
							flag = true;
						}
					}
					if(!flag){			//如果不属于孩子类的项；

						useMethod(fields[i].getName(), obj.optString(fields[i].getName()), beans, fields[i].getType());
					}
				}
				articles.add(beans);
				return articles;
			} catch (Exception e) {		//抛出异常返回null 
				e.printStackTrace();
			}
		
		}
		// Reached when the class arguments fit none of the three modes, or when a nested branch
		// caught an exception.
		return null;
	}

	/**
	 * 利用反射 识别 set方法 对bean中的字段进行赋值（进行动态匹配）
	 * 
	 * @param objName
	 * @param value
	 * @param bean
	 * @param type
	 * @throws IllegalArgumentException
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 */
		
	private static <T> void useMethod(String objName, Object value, Object bean,
			Class<?> type) throws IllegalArgumentException,
			IllegalAccessException, InvocationTargetException {

		// The setter name is "set" plus the field name with its first letter uppercased, for
		// example field title gives setTitle.
		String methodName = "set" + updateStr(objName);
		Method m;
		try {
			// getMethod finds only public methods, inherited ones included. The parameter type
			// must equal the field type exactly, so a setter taking Integer for an int field is
			// not found.
			m = bean.getClass().getMethod(methodName, new Class[] { type });
		} catch (NoSuchMethodException e) {
			return;		//没有set方法的字段（如serialVersionUID、静态或辅助字段）不从JSON赋值
		}
		// JSON中没有该键时optString给出空串，数值字段保持默认值
		if (type.equals(int.class) && value.toString().length() != 0) {
			// Empty strings are skipped so missing keys keep the field's default. Non-numeric or
			// decimal text such as "2.5" throws NumberFormatException, which the nested modes
			// catch and the flat mode passes on.
			m.invoke(bean, new Integer(Integer.valueOf(value.toString())));
		}
		if (type.equals(long.class) && value.toString().length() != 0) {
			m.invoke(bean, Long.valueOf(value.toString()));
		}
		if (type.equals(double.class) && value.toString().length() != 0) {
			m.invoke(bean, Double.valueOf(value.toString()));
		}
		if (type.equals(float.class) && value.toString().length() != 0) {
			m.invoke(bean, Float.valueOf(value.toString()));
		}
		// There is no emptiness check here: Boolean.valueOf gives true only for "true" in any
		// letter case, so a missing key, "1" or "yes" all set false.
		if (type.equals(boolean.class)) {
			m.invoke(bean, Boolean.valueOf(value.toString()));
		}
		// A missing key sets an empty string, never null, because optString has already replaced
		// it.
		if (type.equals(String.class)) {
			m.invoke(bean, new String(value.toString()));
		}
		// Only fields declared as List reach this cast, and here the value is the ArrayList built
		// by getAnalysisedInfo. Other types, such as Integer, match no branch and stay unset.
		if (type.equals(List.class)) {
			m.invoke(bean, (ArrayList<T>) value);
		}
	}

	/**
	 * 修改字符串的大小写 把所传的字符串的首字母改成大写 用于反射的方法名 保证sort方法中与set方法对应
	 * 
	 * @param str
	 * @return 反射用的方法名
	 */

	private static String updateStr(String str) {
		// 把所传的字符串的首字母改成大写 用于反射的方法名 保证sort方法中与set方法对应
		char c = Character.toUpperCase(str.charAt(0));
		// str must be non-empty; field names always are.
		String s = str.substring(1, str.length());
		s = c + s;
		return s;
	}
	/**
	 * Returns the first class in the list whose lowercased simple name equals className, or null
	 * when none does. Callers pass only names built from the same list, so a match exists.
	 */
	private static Class<?> getClassByName(String className,List<Class<?>> classes){
        Iterator<Class<?>> iterator = classes.iterator();
        while (iterator.hasNext()) { //按首字母小写的简单类名查找对应的类
            Class<?> cla = iterator.next();
            String claname = cla.getSimpleName().replaceFirst(cla.getSimpleName().substring(0, 1),cla.getSimpleName().substring(0,1).toLowerCase());
            if(claname.equals(className)){
            	return cla;
            }
        }
        return null;
	}

}
