/*
 * Derives one-time codes for a token from a key held in an SNInfo record: activation check codes,
 * challenge responses and unlock PINs. Each public method validates SNInfo, pulls the token key
 * out of it through a helper, and passes that key as a string to a private routine. Those routines
 * run HMAC-SHA1 through oath and truncate each digest to eight decimal digits in
 * FromDigestGet8Password. An activation password is a body followed by four check characters
 * computed from that body. The body also keys a second HMAC whose digest becomes the working key
 * for responses and PINs, and no state is kept between calls.
 */
package drarorix;

public class seamoonchallenge 
{
	//提取口令
	private void FromDigestGet8Password(byte[] hmac_result , byte[] Password)
	{
	    int offset;
	    int bin_code;
	    int HOTP;
	    // The low nibble of the last digest byte picks an offset from 0 to 15, so the four bytes
	    // read stay inside a 20-byte digest; a last byte of 0x5A gives offset 10 and reads bytes
	    // 10 to 13.
	    offset   = hmac_result[19] & 0xf ;
	    // Masking the first byte with 0x7f clears the sign bit, so bin_code is non-negative and
	    // HOTP falls between 0 and 99999999.
	    bin_code = (hmac_result[offset]  & 0x7f) << 24
		     | (hmac_result[offset+1] & 0xff) << 16
		     | (hmac_result[offset+2] & 0xff) <<  8
		     | (hmac_result[offset+3] & 0xff) ;
	        HOTP = bin_code % 100000000;
	   
	    // Each position gets one decimal digit and leading zeros are kept, so HOTP 1234567 becomes
	    // "01234567". Password needs at least 9 bytes for the trailing zero; the callers here pass
	    // 10.
	    Password[0]=(byte)(HOTP / 10000000+'0');
	    Password[1]=(byte)(HOTP % 10000000 /1000000+'0');
	    Password[2]=(byte)(HOTP % 1000000 /100000+'0');
	    Password[3]=(byte)(HOTP % 100000 /10000+'0');
	    Password[4]=(byte)(HOTP % 10000 /1000+'0');
	    Password[5]=(byte)(HOTP % 1000 /100+'0');
	    Password[6]=(byte)(HOTP % 100 /10+'0');
	    Password[7]=(byte)(HOTP % 10 +'0');
	    Password[8]='\0';
	   
	    return ;
	}

	private void GetHOTP8Len(byte[]  key , int  key_length , byte[] data , int  data_length , byte[] Password)
	{

	    oath h=new oath(); 

	    int i=0;
	    // Only the first data_length bytes of data are copied, so data must be at least that long.
	    byte[] newdata = new byte[data_length];

	    for (i=0;i<data_length;i++)
	    {
		newdata[i]=data[i];
	    }

	    byte[] digest = h.getHmacSHA1(newdata,data_length, key, 20) ;

	    FromDigestGet8Password(digest , Password) ;

	    return ;
	}

	private void FromKeyInfoGetResponse_8OTPLen(byte[]  key, int  iKeyLen, byte[]  info, int  infoLen, byte[]  OTP)
	{
	    GetHOTP8Len(key, iKeyLen, info, infoLen, OTP) ;
	}


	//根据输入的原始口令和激活信息，生成新口令
	private String GetActivecode(String key , String activepassword )
	{
		byte[] otp = new byte[10];
		// The lengths come from String.length(), a count of characters, while the bytes come from
		// getBytes() in the platform charset.
		FromKeyInfoGetResponse_8OTPLen(key.getBytes(),key.length(), activepassword.getBytes(),activepassword.length(),otp ) ;
		stringchange sg=new stringchange();
		// The four characters at positions 4 to 7 of the OTP string are appended as the check code
		// that CheckResponseold and GetUnlockPINold compare against.
		String s=activepassword + sg.bytetoString(otp).substring(4,8) ;
		return s ;
	}

	private void FromKeyChallengeGetResponse_8OTPLen(byte[]  key, int  iKeyLen, byte[]  challenge, int  challengeLen, byte[]  OTP)
	{
	    // The zero-filled buffer holds the suite string, a zero separator and then the challenge.
	    byte[] DataInput = new byte[200];
	    int i=0;
	    for(int j=0;j<200;j++)
		DataInput[j]=0;

	    // The suite string is 23 characters long, so the separator sits at index 23 and the
	    // challenge starts at index 24.
	    char[] OCRASuit ="OCRA-1:HOTP-SHA1-8:QA16".toCharArray();
	    int  OCRASuitLen = OCRASuit.length;

	    for (i=0;i<OCRASuitLen;i++)//拷贝OCRASuit的值
	    {
		DataInput[i]=(byte)(OCRASuit[i]);
	    }

	    DataInput[OCRASuitLen] = 0;//OCRASuitLen的末尾为0

	   
	    int copyLen = Math.min(challengeLen, challenge.length);
	    // The copy is capped by the given length, the array's real length and the 176 bytes left
	    // after the suite and separator.
	    copyLen = Math.min(copyLen, DataInput.length - OCRASuitLen - 1);
	    for (i=1;i<=copyLen;i++)//拷贝Challenge的值
	    {
		DataInput[i+OCRASuitLen]=challenge[i-1];
	    }
	   
	    // The HMAC always covers 128+23+1 = 152 bytes, so a short challenge is padded with zeros
	    // and challenge bytes past index 151 are not hashed.
	    GetHOTP8Len(key, iKeyLen, DataInput, 128+OCRASuitLen+1, OTP) ;

	}

	//验证激活口令和应答：-1 激活口令错误，0 应答错误，1 验证通过
	private int CheckResponseold(String key,String activepassword,String challenge,String ResponseMsg)
	{
		// The last 4 characters are a check code over the rest; a password shorter than 4
		// characters is refused like a wrong one.
		if (activepassword.length() < 4)
			return -1;
		// Recomputes the check code from the body, meaning every character except the last four,
		// and compares it with the four characters the user supplied.
		String s = GetActivecode(key,activepassword.substring(0,activepassword.length()-4));
		s=s.substring(s.length()-4);

		if (!s.equals(activepassword.substring(activepassword.length()-4)))
		{
			return -1;
		}

		oath h=new oath(); 
		byte[] otp = new byte[10];

	   	 //计算真实的密钥
		byte[] temp = activepassword.getBytes();
		byte[] temp2 =new byte[activepassword.length()-4];
		for (int i=0;i<activepassword.length()-4;i++)
		{
			temp2[i]=temp[i];
		}


	   	// The password body is hashed under the token key, and the 20-byte digest becomes the
	   	// working key for the response.
	   	byte[] NewKey = h.getHmacSHA1(temp2,activepassword.length()-4, key.getBytes(), key.length()) ;
	   	//计算OTP
	   	FromKeyChallengeGetResponse_8OTPLen(NewKey, 20, challenge.getBytes(), challenge.length() , otp) ;
	   	stringchange sg=new stringchange();
    		s=sg.bytetoString(otp);
	   	s=s.substring(0,8);
    
		// ResponseMsg must equal the eight characters exactly, so any extra characters cause a
		// mismatch.
		if (s.equals(ResponseMsg))
		    return 1;
		else
		    return 0;
	}

	private void FromKeyGetTimeAnyOTP(byte[] key,int  iKeyLen,long  movingInput,byte[] OTP)
	{
	    // The moving value's low 32 bits are packed big-endian into the last four bytes, and the
	    // top four bytes stay zero; 1000 (0x3E8) gives 00 00 00 00 00 00 03 E8.
	    byte[] InfoData = new byte[8];
	   
	    InfoData[0] = 0;
	    InfoData[1] = 0;
	    InfoData[2] = 0;
	    InfoData[3] = 0;
	    InfoData[4] = (byte)((movingInput & 0xff000000) >> 24);
	    InfoData[5] = (byte)((movingInput & 0x00ff0000) >> 16);
	    InfoData[6] = (byte)((movingInput & 0x0000ff00) >> 8);
	    InfoData[7] = (byte)((movingInput & 0x000000ff));
	   
	    GetHOTP6Len(key, iKeyLen, InfoData, 8, OTP) ;
	   
	}
	

	private void GetHOTP6Len(byte[] key,int  key_length,byte[] data,int data_length,byte[] Password)
	{

	    oath h=new oath(); 

	    int i=0;
	    byte[] newdata = new byte[data_length];
	    for (i=0;i<data_length;i++)
	    {
		newdata[i]=data[i];
	    }

	    byte[] digest = h.getHmacSHA1(newdata,data_length, key, 20) ;

	    // The output has the same eight-digit form as the 8-length routine, and GetUnlockPINold
	    // keeps six of those characters.
	    FromDigestGet8Password(digest , Password)  ;

	    return ;
	}

	private String GetUnlockPINold(String key , String activepassword ,String UnlockChallenge)
	{
	    // Returns an empty string for a short password, a wrong check code or a challenge that
	    // parseInt rejects.
	    if (activepassword.length() < 4)
		return "";
	    String s = GetActivecode(key,activepassword.substring(0,activepassword.length()-4));
	    s=s.substring(s.length()-4);

	    if (!s.equals(activepassword.substring(activepassword.length()-4)))
	    {
		return "";
	    }

	    oath h=new oath(); 

	   //计算真实的密钥
	    byte[] temp = activepassword.getBytes();
	    int i=0;
	    byte[] temp2 =new byte[activepassword.length()-4];
	    for (i=0;i<activepassword.length()-4;i++)
	    {
		temp2[i]=temp[i];
	    }

	    byte[] NewKey = h.getHmacSHA1(temp2,activepassword.length()-4, key.getBytes(), key.length()) ;

	    // A non-numeric challenge or one outside int range gives no PIN.
	    long lAnyTimeValue;
	    try {
		lAnyTimeValue = Integer.parseInt(UnlockChallenge);
	    } catch (NumberFormatException e) {
		return "";
	    }
	    byte[] password = new byte[10];

	    FromKeyGetTimeAnyOTP(NewKey, 20, lAnyTimeValue, password) ;

	    stringchange sg=new stringchange();
	    String str = sg.bytetoString(password);

	    // The PIN is characters 2 to 7 of the OTP string.
	    str = str.substring(2, 8);

	    return str;
	}

	//获取激活口令
	public String FromSNInfoActiveInfoGetActivePassword(String SNInfo,String ActiveInfo)
	{
	    int i=0;
            itsecurityhotp hotp = new itsecurityhotp();

	    i = hotp.ITSecurity_CheckCB_v6(SNInfo);

	    // Any result other than 1 from the SNInfo check or from the key extraction yields "-1".
	    if (i!=1)
		return "-1";
	    
	    tokeninfoh[] stHotpInfo=new tokeninfoh[1];
	    stHotpInfo[0]=new tokeninfoh();
	    i=hotp.KingKey_HOTP_GetInfoFromCB(SNInfo, stHotpInfo);
	    if (i !=1)
	    {
		return "-1";
	    }
	    stringchange sg=new stringchange();

	    return GetActivecode(sg.bytetoString(stHotpInfo[0].Key),ActiveInfo);
	}

	//处理挑战和应答
	public String CheckResponse(String SNInfo,String ActivePassword,String Challenge,String Response)
	{

	   
	    int	i;
	   
            itsecurityhotp hotp = new itsecurityhotp();
	    
	    i=hotp.ITSecurity_CheckCB_v6(SNInfo);
	    if (i != 1)
		return "-1";
	    
	    tokeninfoh[] stHotpInfo=new tokeninfoh[1];
	    stHotpInfo[0]=new tokeninfoh();

	    if (hotp.KingKey_HOTP_GetInfoFromCB(SNInfo,stHotpInfo) != 1)
		return "-1";

	   
	    stringchange sg=new stringchange();
	    i=CheckResponseold(sg.bytetoString(stHotpInfo[0].Key),ActivePassword,Challenge,Response);

	    // A wrong activation password (-1) and a wrong response (0) both come back as "0".
	    if (i!=1)
	    {
		return "0";
	    }


	    String[] pResultCB=new String[1];
	    // On success the result is whatever the helper writes into pResultCB[0] from SNInfo and
	    // the extracted token info.
	    hotp.KingKey_HOTP_GetNewCB(SNInfo, stHotpInfo[0], pResultCB);

	    return pResultCB[0];
	}

	//获取解锁口令
	public String GetUnlockPIN(String SNInfo,String ActivePassword,String UnlockChallenge)
	{

	    int	i;
	    itsecurityhotp hotp = new itsecurityhotp();
	    i = hotp.ITSecurity_CheckCB_v6(SNInfo);
	    if (i != 1)
		return "-1";

	    tokeninfoh[] stHotpInfo=new tokeninfoh[1];
	    stHotpInfo[0]=new tokeninfoh();

	    if (hotp.KingKey_HOTP_GetInfoFromCB(SNInfo, stHotpInfo) != 1)
		return "-1";

	    stringchange sg=new stringchange();
	    // SNInfo failures give "-1", while failures inside GetUnlockPINold give an empty string.
	    return  GetUnlockPINold(sg.bytetoString(stHotpInfo[0].Key),ActivePassword,UnlockChallenge);
	}
}
