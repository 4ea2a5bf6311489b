package drarorix;

/**
 * A date and time of day, read by callers with SimpleDateFormat("yyyy-MM-dd HH:mm:ss").
 */
public class otpdatetime {
	public int year;
	public int month;
	public int day;
	public int hour;
	public int minute;
	public int second;

	public String getdatetimeString() {
		return year + "-" + month + "-" + day + " " + hour + ":" + minute + ":" + second;
	}
}
