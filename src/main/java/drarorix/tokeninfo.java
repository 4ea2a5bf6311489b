/*
 * Holds one token record and converts it to and from a fixed 120-byte layout. Bytes 0–1 hold the
 * key length, 2–51 the key, and 52–58 the initial time. Bytes 59–67 hold last-login and offset
 * counters, 68–71 single-byte settings, and 72–119 the othersByte fields. settokeninfo and
 * gettokeninfo read and write the same offsets.
 */
package drarorix;

public class tokeninfo {
    public short KeyLen=0;
    public byte[] Key=new byte[50];
    public short InitTimeYear=0;
    public byte InitTimeMonth=0;
    public byte InitTimeDay=0;
    public byte InitTimeHour=0;
    public byte InitTimeMinute=0;
    public byte InitTimeSecond=0;
    public long LastLoginTotalMinutes=0;
    public byte LastLoginSecond=0;
    public long TokenTimeOffsetMinute=0;
    public byte TokenTimeOffsetSecond=0;
    public byte OTPType=0;
    public byte OTPChangeTime=0;
    public byte OTPCheckPassType=0;
    public byte[] othersByte=new byte[48];
    
    // multi-byte fields in the 120-byte record are stored in reverse byte order
    public void settokeninfo(byte[] info) {
    	stringchange sg = new stringchange();
    	byte[] temp = new byte[2];
    	temp[0]=info[1];temp[1]=info[0];
		KeyLen = sg.byteArrayToShort(temp);
		int i=0;
		// Copies only KeyLen key bytes. A length above 50 overruns the 50-byte Key array and
		// throws, and a negative length copies nothing.
		for(i=0;i<KeyLen;i++){
			Key[i] = info[i+2];
		}
		temp[0]=info[52+1];temp[1]=info[52];
		InitTimeYear = sg.byteArrayToShort(temp);
		InitTimeMonth = info[52+2];
		InitTimeDay = info[52+3];
		InitTimeHour = info[52+4];
		InitTimeMinute = info[52+5];
		InitTimeSecond = info[52+6];
		byte[] temp22 = new byte[4];
		temp22[0]=info[58+4];temp22[1]=info[58+3];temp22[2]=info[58+2];temp22[3]=info[58+1];
		// The value comes from an int, so it stays within int range and gettokeninfo's (int) cast
		// writes it back intact.
		LastLoginTotalMinutes = sg.byteArrayToInt(temp22);
		LastLoginSecond = info[63];
		temp22[0]=info[63+4];temp22[1]=info[63+3];temp22[2]=info[63+2];temp22[3]=info[63+1];
		TokenTimeOffsetMinute = sg.byteArrayToInt(temp22);
		TokenTimeOffsetSecond = info[68];
		OTPType = info[69];
		OTPChangeTime = info[70];
		OTPCheckPassType = info[71];
		
		for(i=0;i<48;i++){
			othersByte[i] =info[i+72];
		}
		
    }
    
    public byte[] gettokeninfo(){
    	stringchange sg = new stringchange();
    	byte[] info = new byte[120];
    	byte[] temp2 = sg.shortToByteArray(KeyLen);
    	info[0] = temp2[1];
    	info[1] = temp2[0];
		int i=0;
		for(i=0;i<50;i++){
			info[i+2] = Key[i];
		}
		temp2 = sg.shortToByteArray(InitTimeYear);
		info[52] = temp2[1];
		info[52+1] = temp2[0];
		info[52+2] = InitTimeMonth;
		info[52+3] = InitTimeDay;
		info[52+4] = InitTimeHour;
		info[52+5] = InitTimeMinute;
		info[52+6] = InitTimeSecond;

		// Bytes 59–62 hold the four bytes low byte first, matching the reversed read in
		// settokeninfo.
		byte[] temp = sg.intToByteArray((int)LastLoginTotalMinutes);
		info[59] = temp[3];
		info[59+1] = temp[2];
		info[59+2] = temp[1];
		info[59+3] = temp[0];

		info[63] = LastLoginSecond;

		temp = sg.intToByteArray((int)TokenTimeOffsetMinute);
		info[64] = temp[3];
		info[64+1] = temp[2];
		info[64+2] = temp[1];
		info[64+3] = temp[0];

		
		info[68] = TokenTimeOffsetSecond;
		info[68+1] = OTPType;
		info[68+2] = OTPChangeTime;
		info[68+3] = OTPCheckPassType;
		
		for(i=0;i<48;i++){
			info[i+72] = othersByte[i];
		}
    	
		return info;
    }


}
