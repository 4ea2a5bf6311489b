/*
 * Validates an MD5-sealed token record string (the CB) and, on top of HMAC-SHA1 HOTP digits,
 * derives activation codes and unlock PINs and checks time-based one-time passwords. Each public
 * method first checks the CB's length, version digit and embedded MD5 with ITSecurity_CheckCB_v0,
 * then has itsecurityhotp parse it into a tokeninfoh holding the key, step kind, drift offset and
 * last-login step. An activation password is a base string plus four check digits derived from the
 * token key. The check and sync methods verify those digits, then try each time step in a window
 * around now; on a match they return a rebuilt CB with updated drift and last-login values, "0"
 * when nothing matches and "-1" on bad input.
 */
package drarorix;

import java.security.MessageDigest;

/**
 * The fields are only read, and each method creates its own helper objects, so calls do not affect
 * one another.
 */
public class seamoonchallengenew 
{
	 /**
	  * Salt placed in front of the CB text when its MD5 seal is recomputed in
	  * ITSecurity_CheckCB_v0.
	  */
	 String strSeamoon ="CB_CHECK_SALT_PLACEHOLDER";
	 String strSNStringKey ="CB_SALT_PLACEHOLDER";
	

	

	
	
	
	/**
	 * Returns 1 when the trimmed CB is exactly 291 characters long, has '0' at index 6 and carries
	 * a matching seal in characters 17 to 48; otherwise -1. A null argument throws rather than
	 * returning -1.
	 */
	public int ITSecurity_CheckCB_v0(String pCB)
	{
		int iCBLen = pCB.length();
		// Surrounding whitespace is dropped before the length test, so padded input still passes.
		String cTmpCB = pCB.trim();
		pCB = cTmpCB;
		iCBLen = pCB.length();
		if(iCBLen != 291)//长度也仅限于291
			return -1;
		if(pCB.charAt(6) != '0')//版本目前为0
		return -1;
		
		//验证MD5
		String cMd5InputStr = strSeamoon ;
		// The MD5 input is the salt, then characters 0 to 16, then everything from 49 on, so the
		// 32-character seal field is the only part left out of its own hash.
		cMd5InputStr = cMd5InputStr + pCB.substring(0, 17);
		
		cMd5InputStr = cMd5InputStr + pCB.substring(49);
		
	    MD5 m5 = new MD5();
		String cMd5ResultStr = m5.getMD5ofStr(cMd5InputStr);
		// The stored seal at 17 to 48 is compared byte for byte with the recomputed MD5 string, so
		// it must match in the same letter case.
		if (cMd5ResultStr != null && MessageDigest.isEqual(pCB.substring(17, 49).getBytes(), cMd5ResultStr.getBytes())){
		return 1; 
		}
		else{  
			return -1;         
		}

	}
	
	 /**
	  * Turns a 20-byte HMAC-SHA1 digest into eight ASCII digits plus a zero byte, so Password
	  * needs at least 9 bytes.
	  */
	 private void FromDigestGet8Password(byte[] hmac_result,byte[] Password)
	   {
		    int  bin_code; 
		    int  HOTP;
		    int  offset=0;

			/* The HOTP code.	*/
			offset = hmac_result[19] & 0xF;
			// The four bytes are read big-endian with the top bit masked off, giving a
			// non-negative 31-bit value.
			bin_code = (hmac_result[offset] & 0x7f) << 24
				| (hmac_result[offset+1] & 0xff) << 16
				| (hmac_result[offset+2] & 0xff) << 8
				| (hmac_result[offset+3] & 0xff);
        
			// Keeping the value modulo 10^8 leaves eight decimal digits, with leading zeros kept.
			HOTP = bin_code % (100000000) ;

			// Each digit has 48 ('0') added; for HOTP 12345678, byte 0 is '1' and byte 3 is
			// (12345678 % 100000) / 10000 = 4, giving '4'.
			Password[0] = (byte)( HOTP / 10000000 + 48);
			Password[1] = (byte)( HOTP % 10000000 /1000000 + 48);
			Password[2] = (byte)( HOTP % 1000000 /100000 + 48);
			Password[3]= (byte)( HOTP % 100000 /10000 + 48);
			Password[4] = (byte)( HOTP % 10000 /1000 + 48);
			Password[5] = (byte)( HOTP % 1000 /100 + 48);
			Password[6] = (byte)( HOTP % 100 /10 + 48);
			Password[7] = (byte)( HOTP % 10 + 48);
			Password[8] = 0;
	   }
	 

	    /**
	     * Packs the low 32 bits of movingInput big-endian into the last four of eight bytes and
	     * generates the OTP over them; for 123456 (0x0001E240) the bytes are 00 00 00 00 00 01 E2
	     * 40.
	     */
	    private void FromKeyGetTimeAnyOTP(byte[] key,int iKeyLen,long movingInput,byte[] OTP)
	    {
		   byte[] InfoData = new byte[8];

		   InfoData[0] = (byte) 0; 
		   InfoData[1] = (byte) 0;
		   InfoData[2] = (byte)0; 
		   InfoData[3] = (byte)0;
		   InfoData[4] = (byte)((movingInput & 0xFF000000L)  >> 24);
		   InfoData[5] = (byte)((movingInput & 0x00FF0000L) >> 16);
		   InfoData[6] = (byte)((movingInput & 0x0000FF00L) >> 8);
		   InfoData[7] = (byte)((movingInput & 0x000000FFL));
           
		   GetHOTP6Len(key,iKeyLen,InfoData,8,OTP);
	    }
	    
	    

    	/**
    	 * Copies the first data_length bytes of data and computes HMAC-SHA1 over them with key,
    	 * always passing a key length of 20, then truncates the digest into eight digits in
    	 * Password.
    	 */
    	private void GetHOTP6Len(byte[] key,int key_length,
		byte[]  data, int  data_length,byte[] Password) 
    	{
    	   oath h = new oath();
    	   
    	   
    		byte[] newdata= new byte[data_length];
    		for (int i=0;i<data_length;i++)
    			newdata[i]=data[i];
    		
    		byte[] digest = h.getHmacSHA1(newdata, data_length,key,20);
    		FromDigestGet8Password(digest,Password);

        
        }
    	
    	/**
    	 * Follows the same steps as GetHOTP6Len: HMAC-SHA1 over the first data_length bytes, then
    	 * eight digits written into Password.
    	 */
    	private void GetHOTP8Len(byte[] key,int key_length,
    			byte[]  data, int  data_length,byte[] Password) 
    	    	{
    	    	   oath h = new oath();
    	    	   
    	    		byte[] newdata= new byte[data_length];
    	    		for (int i=0;i<data_length;i++)
    	    			newdata[i]=data[i];
    	    		
    	    		byte[] digest = h.getHmacSHA1(newdata, data_length,key,20);
        

    	           
    	    		FromDigestGet8Password(digest,Password);

    	        
    	        }
    	    	
    	
    	private void FromKeyInfoGetResponse_8OTPLen(byte[] key,int iKeyLen,byte[] info, int infoLen,byte[]  OTP)
		{
			
			GetHOTP8Len(key,iKeyLen,info,infoLen,OTP);
		}
    	
    	/**
    	 * Builds an activation password by appending four check digits to activepassword; the
    	 * digits come from an HMAC keyed by the token key over activepassword.
    	 */
    	private String GetActivecode(String key,String activepassword)
    	{
    		

    		 
    		// Ten bytes leave room for the eight digits and the terminating zero written by
    		// FromDigestGet8Password.
    		byte[] otp=new byte[10];
    		  
    		    FromKeyInfoGetResponse_8OTPLen(key.getBytes(),key.length(),activepassword.getBytes(),activepassword.length(),otp);
    		     
    		   
    		    
    		    stringchange sg=new stringchange();
    		    
    		    // Characters 4 to 7 are the last four of the eight digits; for base "123456" and
    		    // OTP digits 98765432 the result is "1234565432".
    		    String s=activepassword+sg.bytetoString(otp).substring(4,8);
    		    
    		 
    		    
    		return s;
    	}
    	
    	/**
    	 * Returns the full activation password for the base string ActiveInfo, or "-1" when the CB
    	 * fails its seal check or cannot be parsed.
    	 */
    	public String OCRA_FromSNInfoActiveInfoGetActivePassword(String SNInfo,String ActiveInfo)
    	{
    		int i=0;
    		
    		i=ITSecurity_CheckCB_v0(SNInfo);
    		if(i!=1)
    			return "-1";
    		
    				   
		    // A one-element array lets KingKey_HOTP_GetInfoFromCB fill in the parsed token data
		    // for the caller.
		    tokeninfoh[] stHotpInfo=new tokeninfoh[1];
		    stHotpInfo[0]=new tokeninfoh();
		    
		    itsecurityhotp hotp=new itsecurityhotp();
		    
		   
		    
		    if(hotp.KingKey_HOTP_GetInfoFromCB(SNInfo,stHotpInfo)!=1 )
		    	  return "-1";
		    
		    stringchange sg=new stringchange();
		    
        return GetActivecode(sg.bytetoString(stHotpInfo[0].Key), ActiveInfo);
        }
    	
    	
       
        
        /**
         * Returns a six-digit unlock PIN for a valid CB, "-1" when the CB is rejected, or an empty
         * string when GetUnlockPINold rejects the password or the challenge.
         */
        public String OCRA_GetUnlockPIN(String SNInfo, String ActivePassword, String UnlockChallenge)
        {  	   
    		int i=0;
    		itsecurityhotp hotp=new itsecurityhotp();
    		
    		i=ITSecurity_CheckCB_v0(SNInfo);
    		if(i!=1)
    			return "-1";
    		
    				   
		    tokeninfoh[] stHotpInfo=new tokeninfoh[1];		    
		    stHotpInfo[0]=new tokeninfoh();
		    		   		    
		    if(hotp.KingKey_HOTP_GetInfoFromCB(SNInfo,stHotpInfo)!=1 )
		    	  return "-1";
		    
		    stringchange sg=new stringchange();
		    return GetUnlockPINold(sg.bytetoString(stHotpInfo[0].Key), ActivePassword, UnlockChallenge);
        }

        /**
         * The last four characters of activepassword must equal the check digits recomputed from
         * the rest of it; otherwise the result is empty.
         */
        private String GetUnlockPINold(String key,String activepassword,String UnlockChallenge)
        {
        if(activepassword.length()<4)
        	return "";
        String s=GetActivecode(key,activepassword.substring(0,activepassword.length()-4));
        
        
        
        s=s.substring(s.length()-4);
        
        if(!s.equals(activepassword.substring(activepassword.length()-4)))
        	return "";
        
   	    // The per-user key is HMAC-SHA1 of the base part of the password, keyed by the token key
   	    // string, giving 20 bytes.
   	    oath h = new oath();
   	   
   	   
      byte[] temp = activepassword.getBytes();
      byte[] temp2=new byte[activepassword.length()-4];
      for(int i=0;i<activepassword.length()-4;i++)
    	  temp2[i]=temp[i];
      byte[] NewKey= h.getHmacSHA1(temp2, activepassword.length()-4,key.getBytes(),key.length());
  
      
       
       long lAnyTimeValue;
       try {
    	   // The challenge must parse as a decimal int; non-digits or values outside the int range
    	   // return an empty string.
    	   lAnyTimeValue=Integer.parseInt(UnlockChallenge);
       } catch (NumberFormatException e) {
    	   return "";
       }
         
        
       byte[] password=new byte[10];
       
       FromKeyGetTimeAnyOTP(NewKey,20,lAnyTimeValue,password);
       
       
       stringchange sg=new stringchange();
       
       
       String str=sg.bytetoString(password);
       
       
       // Keeps characters 2 to 7, the last six of the eight digits; "12345678" becomes "345678".
       str=str.substring(2,8);
       
        return  str;
        
        }
        
        
        

      /**
       * Checks a challenge-response answer within a time window. It returns the updated CB on a
       * match, "0" when no step in the window matches, and "-1" for a bad CB, a wrong activation
       * password or an unknown step kind.
       */
      public String OCRA_CheckResponse(String SNInfo, String ActivePassword,String Challenge,String Response)
      {
    	  itsecurityhotp hotp=new itsecurityhotp();
  		  int i=0;
  		
  		i=ITSecurity_CheckCB_v0(SNInfo);
  		if(i!=1)
  			return "-1";
  		
  		// At least five characters are needed: a base of one or more characters followed by four
  		// check digits.
  		if(ActivePassword.length()<5)
  			 return "-1";
  		
  		String activeinfo=OCRA_FromSNInfoActiveInfoGetActivePassword(SNInfo ,ActivePassword.substring(0, ActivePassword.length()-4));
  	
  		
  		
  		// The whole ActivePassword must equal the one rebuilt from its own base, which proves the
  		// check digits belong to this token.
  		if(!activeinfo.equals(ActivePassword))
  			 return "-1";
  		
  				   
		    tokeninfoh[] stHotpInfo=new tokeninfoh[1];
		    stHotpInfo[0] = new tokeninfoh();
		   		    
		    if(hotp.KingKey_HOTP_GetInfoFromCB(SNInfo,stHotpInfo)!=1 )
		    	  return "-1";
		    		 
		    long lTotalMovingValue;
		    
		    // The current step number depends on the token's OTPChangeTime, and the days since the
		    // last login are derived from the difference in steps.
		    lTotalMovingValue = hotp.GetTotalMovingValueOfNow(stHotpInfo[0].OTPChangeTime);
		    
		    int iLastTimebettwenDays= hotp.KingKey_HOTP_GetSpaceDayBetweenLastTime(lTotalMovingValue-stHotpInfo[0].LastLoginTotalMovingValue, stHotpInfo[0].OTPChangeTime);
		        
		    int iTimeWindow=0;
		    // The window widens as the token goes longer unused: up to 30 days gives 10 steps, 31
		    // to 90 gives 15, 91 to 180 gives 20, 181 to 360 gives 40, and anything longer gives
		    // 60.
		    if(iLastTimebettwenDays<=30)
		       iTimeWindow=10;//±10分钟
		       else if(iLastTimebettwenDays>30 && iLastTimebettwenDays<=90)
		       iTimeWindow=15;
		        else if(iLastTimebettwenDays>90 && iLastTimebettwenDays<=180)
		       iTimeWindow=20;
		         else if(iLastTimebettwenDays>180 && iLastTimebettwenDays<=360)
		        iTimeWindow=40;
		         else
		        iTimeWindow=60;
		           
		           
		          //盾的性质
		          switch (stHotpInfo[0].OTPChangeTime)
		        {  
		           // Kinds 20 and 30 multiply the window by 3 and by 2; for example, 45 idle days
		           // with kind 30 gives 15 * 2 = 30, so 61 steps are tried. Kinds 0 and 60 keep it
		           // as it is, and any other kind is rejected.
		           case 20:
		               iTimeWindow = iTimeWindow *3;
		               break;
		           case 30:
		               iTimeWindow = iTimeWindow *2;
		               break;
		           case 0:
		           case 60:
		           break;
		          default:
		               return "-1";
		           }
		        
		           
		        for(i=-1*iTimeWindow ;i<=iTimeWindow ;i++)
		        {
		        	
		           // Steps at or before the last accepted login are skipped, so an answer for an
		           // earlier step is not accepted again.
		           if(lTotalMovingValue+i>stHotpInfo[0].LastLoginTotalMovingValue)
		           { 
		           String tmppassword=GetResponsepassword(stHotpInfo[0].Key,
		        		      stHotpInfo[0].KeyLen,//Keylen,
		        		      ActivePassword,//activepassword
		                      Challenge.getBytes(),//challenge
		                      Challenge.length(),//challenge len
		                      (int)(lTotalMovingValue+i+stHotpInfo[0].TokenTimeOffsetMinute));
		           if(tmppassword.equals(Response))
		           {
		           
		            // The matched step's position is added to the drift, so later checks centre on
		            // it; the last-login value is set to the current step, not the matched one.
		            stHotpInfo[0].TokenTimeOffsetMinute+=i;
		            stHotpInfo[0].LastLoginTotalMovingValue = lTotalMovingValue;
		            
		            String[] pResultCB =new String[1];
		            // KingKey_HOTP_GetNewCB writes the rebuilt CB holding the new drift and
		            // last-login values into pResultCB[0], which the method then returns.
		            hotp.KingKey_HOTP_GetNewCB(SNInfo , stHotpInfo[0] ,pResultCB );
		            return  pResultCB[0];
		           }
		           }
		         }
		     
		     return "0";
      }
                
      /**
       * Writes the low 32 bits of lMovingValue big-endian into InfoData[4..7] and zeros into
       * [0..3]; 0x00ABCDEF gives 00 00 00 00 00 AB CD EF.
       */
      void GetInfoDataFromMovingValue(byte[] InfoData, long lMovingValue)
	    {
		 
		   InfoData[0] = (byte) 0; 
		   InfoData[1] = (byte) 0;
		   InfoData[2] = (byte) 0; 
		   InfoData[3] = (byte) 0;
		   InfoData[4] = (byte)((lMovingValue & 0xFF000000L)  >> 24);
		   InfoData[5] = (byte)((lMovingValue & 0x00FF0000L) >> 16);
		   InfoData[6] = (byte)((lMovingValue & 0x0000FF00L) >> 8);
		   InfoData[7] = (byte)((lMovingValue & 0x000000FFL));
		   
	    }

      /**
       * Builds a 164-byte OCRA-style message and returns six digits from it, computed with a key
       * derived from the activation password.
       */
      private String GetResponsepassword(byte[] key,int iKeyLen,String activepassword,byte[] challenge, int challengeLen ,int val)
      {
      byte[] DataInput= new byte[200];
      for(int j=0;j<200;j++)
    	  DataInput[j]=0;
      
       // The 27-character suite string fills bytes 0 to 26 and byte 27 is a zero separator; the
       // challenge starts at byte 28 in a zero-padded field, so it should not exceed 128 bytes or
       // it runs into the time bytes.
       char[] OCRASuit = "OCRA-1:HOTP-SHA1-6:QA40-T1M".toCharArray();
       int OCRASuitLen = OCRASuit.length;
       int i=0;
       for (i=0;i<OCRASuitLen;i++)
       {
        DataInput[i] = (byte)OCRASuit[i];
       }
       DataInput[OCRASuitLen] = 0;
       for (i=1;i<=challengeLen;i++)
       {
           DataInput[i+OCRASuitLen] = challenge[i-1];
       }
       byte[] InfoData=new byte[8];
       GetInfoDataFromMovingValue(InfoData, val);
       
      
       for (i=0;i<8;i++)
       {
           // The eight time bytes go at 128 + 27 + 1 = 156 through 163, right after the challenge
           // field.
           DataInput[128+OCRASuitLen+1+i] = InfoData[i];
       }
       stringchange sg=new stringchange();
       
       
       byte[] OTP=new byte[10];
       String data=activepassword.substring(0,activepassword.length()-4);
  	    oath h = new oath();
       // The derived key is HMAC-SHA1 of the base part of the password (all but its last four
       // characters), keyed by the token key with length 20.
       byte[] digest= h.getHmacSHA1(data.getBytes(), data.length(),key,20);
       byte[] keybyte=new byte[20];
       for (i=0;i<20;i++)
    	   keybyte[i]=digest[i];
       
       GetHOTP8Len(keybyte,iKeyLen,DataInput, 128+OCRASuitLen + 9,OTP);
       
       
       // After trimming, characters 2 to 7 are the last six of the eight OTP digits.
       return sg.bytetoString(OTP).trim().substring(2,8);

    }
      
      
      /**
       * Derives the same password-based key as GetResponsepassword and returns the trimmed
       * six-digit OTP that FromKeyMovingValueGetOTP produces for the step val.
       */
      private String get_base_time_password(byte[] key,int iKeyLen,String activepassword,int val)
      {
          String data=activepassword.substring(0,activepassword.length()-4);
     	    oath h = new oath();
          byte[] digest= h.getHmacSHA1(data.getBytes(), data.length(),key,20);
          byte[] keybyte=new byte[20];
          int i;
          //密钥重组
          for (i=0;i<20;i++)
       	   keybyte[i]=digest[i];
          stringchange sg=new stringchange();
          itsecurityhotp hotp=new itsecurityhotp();
          byte [] OTP6Len=new byte[10];
          
          byte [] OTP8Len=new byte[10];
          
          hotp.FromKeyMovingValueGetOTP(keybyte,20,val,OTP6Len,OTP8Len);
         
          
          
      return sg.bytetoString(OTP6Len).trim();
      }
      
      
      /**
       * Checks a time-based OTP without a challenge, using the same activation check, window
       * sizes, replay skip and drift update as OCRA_CheckResponse.
       */
      public String OCRA_time_based_otp_check(String SNInfo, String ActivePassword, String password)
      {
          itsecurityhotp hotp=new itsecurityhotp();
    		  int i=0;
    		
    		i=ITSecurity_CheckCB_v0(SNInfo);
    		if(i!=1)
    			return "-1";
    		
    		if(ActivePassword.length()<5)
    			 return "-1";
    		
    		String activeinfo=OCRA_FromSNInfoActiveInfoGetActivePassword(SNInfo ,ActivePassword.substring(0, ActivePassword.length()-4));
    		
    		
    		if(!activeinfo.equals(ActivePassword))
    			 return "-1";
    		
    				   
		    tokeninfoh[] stHotpInfo=new tokeninfoh[1];
		    stHotpInfo[0]=new tokeninfoh();
		   		    
		    if(hotp.KingKey_HOTP_GetInfoFromCB(SNInfo,stHotpInfo)!=1 )
		    	  return "-1";
		    		 
		    long lTotalMovingValue;
		    
		    lTotalMovingValue = hotp.GetTotalMovingValueOfNow(stHotpInfo[0].OTPChangeTime);
		    
		    int iLastTimebettwenDays= hotp.KingKey_HOTP_GetSpaceDayBetweenLastTime(lTotalMovingValue-stHotpInfo[0].LastLoginTotalMovingValue, stHotpInfo[0].OTPChangeTime);
		        
		    int iTimeWindow=0;
		    if(iLastTimebettwenDays<=30)
		       iTimeWindow=10;//±10分钟
		       else if(iLastTimebettwenDays>30 && iLastTimebettwenDays<=90)
		       iTimeWindow=15;
		        else if(iLastTimebettwenDays>90 && iLastTimebettwenDays<=180)
		       iTimeWindow=20;
		         else if(iLastTimebettwenDays>180 && iLastTimebettwenDays<=360)
		        iTimeWindow=40;
		         else
		        iTimeWindow=60;
		           
		           
		          //盾的性质
		          switch (stHotpInfo[0].OTPChangeTime)
		       {  
		           case 20:
		               iTimeWindow = iTimeWindow *3;
		               break;
		           case 30:
		               iTimeWindow = iTimeWindow *2;
		               break;
		           case 0:
		           case 60:
		           break;
		          default:
		               return "-1";
		           }
		        
		           
		        for(i=-1*iTimeWindow ;i<=iTimeWindow ;i++)
		        {
		        	
		           if(lTotalMovingValue+i>stHotpInfo[0].LastLoginTotalMovingValue)
		           { 
		        	   //根据动态密钥生成密码
		        	   String tmppassword= get_base_time_password(stHotpInfo[0].Key,
		        		      stHotpInfo[0].KeyLen,//Keylen,
		        		      ActivePassword,//activepassword
		        		      (int)(lTotalMovingValue+i+stHotpInfo[0].TokenTimeOffsetMinute));
		           
		          if(tmppassword.equals(password))
		           {
		           
		            stHotpInfo[0].TokenTimeOffsetMinute+=i;
		            stHotpInfo[0].LastLoginTotalMovingValue = lTotalMovingValue;
		            
		            String[] pResultCB =new String[1];
		            hotp.KingKey_HOTP_GetNewCB(SNInfo , stHotpInfo[0] ,pResultCB );
		            return  pResultCB[0];
		           }
		           }
		         }
		    return "0";
      }
      
      
      /**
       * Resynchronisation form of the time check: it uses a wider window of 90 steps when the last
       * login was 30 days ago or less and 120 steps otherwise, then the same scaling by token
       * kind.
       */
      public String OCRA_time_based_otp_syn(String SNInfo, String ActivePassword, String password)
      {
          itsecurityhotp hotp=new itsecurityhotp();
    		  int i=0;
    		
    		i=ITSecurity_CheckCB_v0(SNInfo);
    		if(i!=1)
    			return "-1";

    		if(ActivePassword.length()<5)
    			 return "-1";
    		
    	    String activeinfo=OCRA_FromSNInfoActiveInfoGetActivePassword(SNInfo ,ActivePassword.substring(0, ActivePassword.length()-4));
    		if(!activeinfo.equals(ActivePassword))
    			 return "-1";
    		
    				   
		    tokeninfoh[] stHotpInfo=new tokeninfoh[1];
		    stHotpInfo[0]=new tokeninfoh();
    		if(hotp.KingKey_HOTP_GetInfoFromCB(SNInfo,stHotpInfo)!=1 )
		    	  return "-1";
		    		 
		    long lTotalMovingValue;
		    
    		lTotalMovingValue = hotp.GetTotalMovingValueOfNow(stHotpInfo[0].OTPChangeTime);
		    
    		int iLastTimebettwenDays= hotp.KingKey_HOTP_GetSpaceDayBetweenLastTime(lTotalMovingValue-stHotpInfo[0].LastLoginTotalMovingValue, stHotpInfo[0].OTPChangeTime);
		        
		  
		    
		    int iTimeWindow=0;
		    //同步性要比检查性大
		    
		    if(iLastTimebettwenDays<=30)
		       iTimeWindow=90;//同步性好点
		       else 
		       iTimeWindow=120;
		        

		          
		           
		          //盾的性质
		          switch (stHotpInfo[0].OTPChangeTime)
		       {  
		           case 20:
		               iTimeWindow = iTimeWindow *3;
		               break;
		           case 30:
		               iTimeWindow = iTimeWindow *2;
		               break;
		           case 0:
		           case 60:
		           break;
		          default:
		               return "-1";
		           }
		        
		           
		        for(i=-1*iTimeWindow ;i<=iTimeWindow ;i++)
		        {
		        	
		           if(lTotalMovingValue+i>stHotpInfo[0].LastLoginTotalMovingValue)
		           { 
		        	   //根据动态密钥生成密码
		        	   String tmppassword= get_base_time_password(stHotpInfo[0].Key,
		        		      stHotpInfo[0].KeyLen,//Keylen,
		        		      ActivePassword,//activepassword
		        		      (int)(lTotalMovingValue+i+stHotpInfo[0].TokenTimeOffsetMinute));
		           
		          if(tmppassword.equals(password))
		           {
		           
		            stHotpInfo[0].TokenTimeOffsetMinute+=i;
		            stHotpInfo[0].LastLoginTotalMovingValue = lTotalMovingValue;
		            
		            String[] pResultCB =new String[1];
		            hotp.KingKey_HOTP_GetNewCB(SNInfo , stHotpInfo[0] ,pResultCB );
		            return  pResultCB[0];
		           }
		           }
		         }
		    return "0";
      }
      
      /**
       * Stricter resynchronisation: password must match a step in the window and password2 the
       * step right after it.
       */
      public String OCRA_time_based_otp_syn(String SNInfo, String ActivePassword, String password,String password2)
      {
          itsecurityhotp hotp=new itsecurityhotp();
    		  int i=0;
    		
    		i=ITSecurity_CheckCB_v0(SNInfo);
    		if(i!=1)
    			return "-1";

    		if(ActivePassword.length()<5)
    			 return "-1";
    		
    	    String activeinfo=OCRA_FromSNInfoActiveInfoGetActivePassword(SNInfo ,ActivePassword.substring(0, ActivePassword.length()-4));
    		if(!activeinfo.equals(ActivePassword))
    			 return "-1";
    		
    				   
		    tokeninfoh[] stHotpInfo=new tokeninfoh[1];
		    stHotpInfo[0]=new tokeninfoh();
    		if(hotp.KingKey_HOTP_GetInfoFromCB(SNInfo,stHotpInfo)!=1 )
		    	  return "-1";
		    		 
		    long lTotalMovingValue;
		    
    		lTotalMovingValue = hotp.GetTotalMovingValueOfNow(stHotpInfo[0].OTPChangeTime);
		    
    		int iLastTimebettwenDays= hotp.KingKey_HOTP_GetSpaceDayBetweenLastTime(lTotalMovingValue-stHotpInfo[0].LastLoginTotalMovingValue, stHotpInfo[0].OTPChangeTime);
		        
		  
		    
		    int iTimeWindow=0;
		    //同步性要比检查性大
		    
		    if(iLastTimebettwenDays<=30)
		       iTimeWindow=90;//同步性好点
		       else 
		       iTimeWindow=120;
		        

		          
		           
		          //盾的性质
		          switch (stHotpInfo[0].OTPChangeTime)
		       {  
		           case 20:
		               iTimeWindow = iTimeWindow *3;
		               break;
		           case 30:
		               iTimeWindow = iTimeWindow *2;
		               break;
		           case 0:
		           case 60:
		           break;
		          default:
		               return "-1";
		           }
		        
		           
		        for(i=-1*iTimeWindow ;i<=iTimeWindow ;i++)
		        {
		        	
		           if(lTotalMovingValue+i>stHotpInfo[0].LastLoginTotalMovingValue)
		           { 
		        	   //根据动态密钥生成密码
		        	   String tmppassword= get_base_time_password(stHotpInfo[0].Key,
		        		      stHotpInfo[0].KeyLen,//Keylen,
		        		      ActivePassword,//activepassword
		        		      (int)(lTotalMovingValue+i+stHotpInfo[0].TokenTimeOffsetMinute));
		           
		          if(tmppassword.equals(password))
		           {
		        	  //判断第二个密码
		        	  String tmppassword2= get_base_time_password(stHotpInfo[0].Key,
			        		      stHotpInfo[0].KeyLen,//Keylen,
			        		      ActivePassword,//activepassword
			        		      (int)(lTotalMovingValue+i+stHotpInfo[0].TokenTimeOffsetMinute+1));
			           if(tmppassword2.equals(password2))
			           {
		        		   
		        	   
		           
		            // The drift moves to the second password's step; a first match at i = -5 adds
		            // -4 to TokenTimeOffsetMinute.
		            stHotpInfo[0].TokenTimeOffsetMinute+=i+1;
		            stHotpInfo[0].LastLoginTotalMovingValue = lTotalMovingValue;
		            
		            String[] pResultCB =new String[1];
		            hotp.KingKey_HOTP_GetNewCB(SNInfo , stHotpInfo[0] ,pResultCB );
		            return  pResultCB[0];
		           }
		           }
		           }
		         }
		    return "0";
      }
      
      
      
	
}
