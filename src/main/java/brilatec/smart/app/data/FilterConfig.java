/*
 * Holds one shared set of search filters, namely distance in km, result limit, search text and
 * five category switches; newInstance must run before getInstance returns non-null.
 */
package brilatec.smart.app.data;

public class FilterConfig {
	private static FilterConfig self;
	public final static String QT = "quality";
	public final static String S1 = "ขย1";
	public final static String S2 = "ขย2";
	public final static String S3 = "ขย3";
	public final static String OLD = "ขบ";
	
	public String distance = "2.00";
	public String limit	= "25";
	public String search = "";
	
	public boolean category_QT	= true;
	public boolean category_1	= true;
	public boolean category_2	= true;
	public boolean category_3	= true;
	public boolean category_OLD = true;

	public static void newInstance() {
		self = new FilterConfig();
	}

	public static FilterConfig getInstance() {
		return self;
	}

	private FilterConfig() {
	}
	
	public String getCategory(){
		String cat = "";
		
		if(category_QT)
			cat += QT+",";
		if(category_1)
			cat += S1+",";
		if(category_2)
			cat += S2+",";
		if(category_3)
			cat += S3+",";
		if(category_OLD)
			cat += OLD+",";
		
		// Each enabled code is followed by a comma, so all five give a trailing comma and none
		// gives an empty string.
		return cat;
	}
}
