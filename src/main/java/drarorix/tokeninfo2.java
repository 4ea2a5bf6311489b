/*
 * Holds token fields as ints and Strings, with a setter and getter pair for each one. settokeninfo
 * fills only the key length and key from a byte record and returns this so calls can be chained.
 * GettokeninfoString joins every field into one string.
 */
package drarorix;

public class tokeninfo2 {
	public int iKeyLen;
	public String iKey;
	public int iInitTimeYear;
	public int iInitTimeMonth;
	public int iInitTimeDay;
	public int iInitTimeHour;
	public int iInitTimeMinute;
	public int iInitTimeSecond;
	public long iLastLoginTotalMinutes;
	public int iLastLoginSecond;
	public long iTokenTimeOffsetMinute;
	public int iTokenTimeOffsetSecond;
	public int iOTPType;
	public int iOTPChangeTime;
	public int iOTPCheckPassType;
	public String iothersByte;
	
	
	public void setothersByte(String x){
		iothersByte = x;
	}
	
	public String othersByte(){
		return iothersByte;
	}
	
	public void setOTPCheckPassType(int x){
		iOTPCheckPassType = x;
	}
	
	public int OTPCheckPassType(){
		return iOTPCheckPassType;
	}
	
	public int InitTimeMonth(){
		return iInitTimeMonth;
	}
	
	public void setInitTimeMonth(int x){
		iInitTimeMonth = x;
	}
	
	public void setOTPChangeTime(int x){
		iOTPChangeTime = x;
	}
	
	public int OTPChangeTime(){
		return iOTPChangeTime;
	}
	
	public void setOTPType(int x){
		iOTPType = x;
	}
	
	public int OTPType(){
		return iOTPType;
	}
	
	public void setTokenTimeOffsetSecond(int x){
		iTokenTimeOffsetSecond = x;
	}
	
	public int TokenTimeOffsetSecond(){
		return iTokenTimeOffsetSecond;
	}
	
	/**
	 * Acts as a setter despite sharing its name with the getter below, the two being told apart by
	 * the parameter.
	 */
	public void TokenTimeOffsetMinute(long x){
		iTokenTimeOffsetMinute = x;
	}
	
	public long TokenTimeOffsetMinute(){
		return iTokenTimeOffsetMinute;
	}
	
	public int LastLoginSecond(){
		return iLastLoginSecond;
	}
	
	public void setLastLoginTotalMinutes(long x){
		iLastLoginTotalMinutes = x;
	}
	
	public long LastLoginTotalMinutes(){
		return iLastLoginTotalMinutes;
	}
	
	public void setInitTimeSecond(int x){
		iInitTimeSecond = x;
	}
	
	public int InitTimeSecond(){
		return iInitTimeSecond;
	}
	
	public void setInitTimeMinute(int x){
		iInitTimeMinute = x;
	}
	
	public int InitTimeMinute(){
		return iInitTimeMinute;
	}
	
	public void setInitTimeHour(int x){
		iInitTimeHour = x;
	}
	
	public int InitTimeHour(){
		return iInitTimeHour;
	}
	
	public int InitTimeDay(){
		return iInitTimeDay;
	}
	
	public void setInitTimeDay(int x){
		iInitTimeDay = x;
	}
	public void setInitTimeYear(int x){
		iInitTimeYear = x;
	}
	
	public int InitTimeYear(){
		return iInitTimeYear;
	}
	
	public void setKeyLen(int x){
		iKeyLen = x;
	}
	public int KeyLen(){
		return iKeyLen;
	}
	
	public void setKey(String x){
		iKey = x;
	}
	public String Key(){
		return iKey;
	}
	
	/**
	 * Fields are joined without separators, so the string can't be split back apart. For example,
	 * month 1 with day 12 and month 11 with day 2 both give "112". Null Strings appear as "null".
	 */
	public String GettokeninfoString(){
		String s = Key()+InitTimeYear()+InitTimeMonth()+InitTimeDay()+InitTimeHour()+InitTimeMinute()+InitTimeSecond()+LastLoginTotalMinutes()+LastLoginSecond()+TokenTimeOffsetMinute()+TokenTimeOffsetSecond()+OTPType()+OTPChangeTime()+OTPCheckPassType()+othersByte();
		return s;
	}
	/**
	 * Returns 120 zero bytes; none of the fields are written into it.
	 */
	public byte[] gettokeninfo(){
		byte[] tk = new byte[120];
		return tk;
	}
	
	public tokeninfo2 settokeninfo(byte[] in){
		// Reads the length from the single byte in[0], so values 0x80–0xFF are negative and leave
		// the key empty.
		setKeyLen(in[0]);
		String s="";
		for(int j=0;j<KeyLen();j++){
			// Masking with 0xFF maps each byte to a char from 0 to 255, one char per byte,
			// starting at in[2].
			s=s+(char)(in[j+2] & 0xFF);
		}
		setKey(s);

		return this;
		
	}

}
