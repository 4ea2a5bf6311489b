/*
 * Converts a token record between a fixed 120-byte array and public fields. settokeninfo parses an
 * array into the fields, and both gettokeninfo overloads rebuild an array with the same offsets,
 * from this object or from the one passed in. Each multi-byte number is stored with its bytes
 * reversed relative to what the stringchange converters read and produce, so it passes through a
 * small swap buffer. Layout: key length at 0-1, key bytes from 2, start time at 52-58, last-login
 * value at 59-62 and its second at 63, offset minute at 64-67 and its second at 68, three one-byte
 * settings at 69-71, and 48 trailing bytes at 72-119.
 */
package drarorix;

public class tokeninfoh{
	public short KeyLen=0;
	/**
	 * Holds at most 50 key bytes, covering offsets 2 to 51; a KeyLen above 50 makes the copy loops
	 * throw ArrayIndexOutOfBoundsException.
	 */
	public byte[] Key=new byte[50];
	public short InitTimeYear=0;
	public byte InitTimeMonth=0;
	public byte InitTimeDay=0;
	public byte InitTimeHour=0;
	public byte InitTimeMinute=0;
	public byte InitTimeSecond=0;
	/**
	 * Only the low 32 bits survive a round trip, because serialization casts this value to int.
	 */
	public long LastLoginTotalMovingValue=0;
	public byte LastLoginSecond=0;
	public long TokenTimeOffsetMinute=0;
	public byte TokenTimeOffsetSecond=0;
	public byte OTPType=0;
	public byte OTPChangeTime=0;
	public byte OTPCheckPassType=0;
	public byte[] othersByte=new byte[48];
	
	/**
	 * A record built from a new object carries 0x37 filler at offsets 72-119 unless settokeninfo
	 * has replaced it.
	 */
	public tokeninfoh(){
		for(int j=0;j<48;j++){
			othersByte[j]=0x37;
		}
	}
	
	/**
	 * The input must be at least 120 bytes or the final copy throws. Key bytes past KeyLen keep
	 * whatever values they already held.
	 */
	public void settokeninfo(byte[] TokenKeyInfo){
		stringchange changetool=new stringchange();
		byte[] shortbuf=new byte[2];
		// The bytes are swapped before conversion, so input {0x10, 0x00} reaches byteArrayToShort
		// as {0x00, 0x10}.
		shortbuf[0]=TokenKeyInfo[1];
		shortbuf[1]=TokenKeyInfo[0];
		
		this.KeyLen=changetool.byteArrayToShort(shortbuf);
		int i=0;
		for(i=0;i<this.KeyLen;i++){
			this.Key[i]=TokenKeyInfo[i+2];
		}
		
		shortbuf[0]=TokenKeyInfo[52+1];
		shortbuf[1]=TokenKeyInfo[52+0];
		this.InitTimeYear=changetool.byteArrayToShort(shortbuf);
		this.InitTimeMonth=TokenKeyInfo[52+2];
		this.InitTimeDay=TokenKeyInfo[52+3];
		this.InitTimeHour=TokenKeyInfo[52+4];
		this.InitTimeMinute=TokenKeyInfo[52+5];
		this.InitTimeSecond=TokenKeyInfo[52+6];
		
		byte[] lastbuf=new byte[4];
		// Reads offsets 62, 61, 60 and 59 in that order, reversing the four stored bytes.
		lastbuf[0]=TokenKeyInfo[59+3];
		lastbuf[1]=TokenKeyInfo[58+3];
		lastbuf[2]=TokenKeyInfo[57+3];
		lastbuf[3]=TokenKeyInfo[56+3];
		this.LastLoginTotalMovingValue=changetool.byteArrayToInt(lastbuf);
		this.LastLoginSecond=TokenKeyInfo[63];
		
		lastbuf[0]=TokenKeyInfo[67];
		lastbuf[1]=TokenKeyInfo[66];
		lastbuf[2]=TokenKeyInfo[65];
		lastbuf[3]=TokenKeyInfo[64];
		this.TokenTimeOffsetMinute=changetool.byteArrayToInt(lastbuf);
		this.TokenTimeOffsetSecond=TokenKeyInfo[68];
		this.OTPType=TokenKeyInfo[69];
		this.OTPChangeTime=TokenKeyInfo[70];
		this.OTPCheckPassType=TokenKeyInfo[71];
		for(i=0;i<48;i++){
			this.othersByte[i]=TokenKeyInfo[72+i];
		}
	}
	
	public byte[] gettokeninfo(){
		stringchange changetool=new stringchange();
		// Because the array is new, key-region bytes past KeyLen stay zero in the output.
		byte[] TokenKeyInfo=new byte[120];
		byte[] shortbuf=changetool.shortToByteArray(this.KeyLen);
		
		TokenKeyInfo[0]=shortbuf[1];
		TokenKeyInfo[1]=shortbuf[0];
		int i=0;
		for(i=0;i<this.KeyLen;i++){
			TokenKeyInfo[i+2]=this.Key[i];
		}
		
		shortbuf=changetool.shortToByteArray(this.InitTimeYear);
		
		TokenKeyInfo[52]=shortbuf[1];
		TokenKeyInfo[52+1]=shortbuf[0];
		
		
		TokenKeyInfo[52+2]=this.InitTimeMonth;
		TokenKeyInfo[52+3]=this.InitTimeDay;
		TokenKeyInfo[52+4]=this.InitTimeHour;
		TokenKeyInfo[52+5]=this.InitTimeMinute;
		TokenKeyInfo[52+6]=this.InitTimeSecond;
		// The int cast drops the upper 32 bits of the long before the bytes are reversed into
		// offsets 59-62.
		byte[] lastbuf=changetool.intToByteArray((int)this.LastLoginTotalMovingValue);
		TokenKeyInfo[59]=lastbuf[3];
		TokenKeyInfo[59+1]=lastbuf[2];
		TokenKeyInfo[59+2]=lastbuf[1];
		TokenKeyInfo[59+3]=lastbuf[0];
		
		TokenKeyInfo[63]=this.LastLoginSecond;
		
		lastbuf=changetool.intToByteArray((int)this.TokenTimeOffsetMinute);
		TokenKeyInfo[64]=lastbuf[3];
		TokenKeyInfo[65]=lastbuf[2];
		TokenKeyInfo[66]=lastbuf[1];
		TokenKeyInfo[67]=lastbuf[0];
		TokenKeyInfo[68]=this.TokenTimeOffsetSecond;
		TokenKeyInfo[69]=this.OTPType;
		TokenKeyInfo[70]=this.OTPChangeTime;
		TokenKeyInfo[71]=this.OTPCheckPassType;
		for(i=0;i<48;i++){
			TokenKeyInfo[72+i]=this.othersByte[i];
		}
		
		return TokenKeyInfo;
	}
	
	/**
	 * Ignores this object and serializes the argument with the same layout, so calling
	 * tokeninfo.gettokeninfo() gives an equal array.
	 */
	public byte[] gettokeninfo(tokeninfoh tokeninfo){
		stringchange changetool=new stringchange();
		byte[] TokenKeyInfo=new byte[120];
		byte[] shortbuf=changetool.shortToByteArray(tokeninfo.KeyLen);
		TokenKeyInfo[0]=shortbuf[1];
		TokenKeyInfo[1]=shortbuf[0];
		int i=0;
		for(i=0;i<tokeninfo.KeyLen;i++){
			TokenKeyInfo[i+2]=tokeninfo.Key[i];
		}
		
		shortbuf=changetool.shortToByteArray(tokeninfo.InitTimeYear);
		TokenKeyInfo[52]=shortbuf[1];
		TokenKeyInfo[52+1]=shortbuf[0];
		TokenKeyInfo[52+2]=tokeninfo.InitTimeMonth;
		TokenKeyInfo[52+3]=tokeninfo.InitTimeDay;
		TokenKeyInfo[52+4]=tokeninfo.InitTimeHour;
		TokenKeyInfo[52+5]=tokeninfo.InitTimeMinute;
		TokenKeyInfo[52+6]=tokeninfo.InitTimeSecond;
		byte[] lastbuf=changetool.intToByteArray((int)tokeninfo.LastLoginTotalMovingValue);
		TokenKeyInfo[59]=lastbuf[3];
		TokenKeyInfo[60]=lastbuf[2];
		TokenKeyInfo[61]=lastbuf[1];
		TokenKeyInfo[62]=lastbuf[0];
		TokenKeyInfo[63]=tokeninfo.LastLoginSecond;
		
		lastbuf=changetool.intToByteArray((int)tokeninfo.TokenTimeOffsetMinute);
		TokenKeyInfo[64]=lastbuf[3];
		TokenKeyInfo[65]=lastbuf[2];
		TokenKeyInfo[66]=lastbuf[1];
		TokenKeyInfo[67]=lastbuf[0];
		TokenKeyInfo[68]=tokeninfo.TokenTimeOffsetSecond;
		TokenKeyInfo[69]=tokeninfo.OTPType;
		TokenKeyInfo[70]=tokeninfo.OTPChangeTime;
		TokenKeyInfo[71]=tokeninfo.OTPCheckPassType;
		for(i=0;i<48;i++){
			TokenKeyInfo[72+i]=tokeninfo.othersByte[i];
		}
		return TokenKeyInfo;
	}
}
