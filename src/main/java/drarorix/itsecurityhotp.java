/*
 * Verifies and generates one-time passwords for tokens whose whole state travels in a
 * 291-character CB string. Every entry point first checks the CB's version character and MD5
 * checksum, then decrypts its 240 hex characters of token data with tea into a tokeninfoh. It then
 * derives a counter from the clock or from the stored last counter, and compares HMAC-SHA1 codes
 * across a search window. A successful check re-encrypts the updated state through
 * KingKey_HOTP_GetNewCB into pResultCB[0], which the caller must keep for the next call. The
 * remaining methods list codes for a time range or report when a given code was valid.
 */
package drarorix;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Holds no per-token state: each call receives the token state in the CB argument and, on success,
 * returns the updated state in slot 0 of a caller-supplied array.
 */
public class itsecurityhotp {

	   /**
	    * Secret prefix hashed together with the CB when ITSecurity_CheckCB_v6 verifies it.
	    */
	   String strSeamoon = "CB_CHECK_SALT_PLACEHOLDER";
	   /**
	    * Secret prefix hashed when KingKey_HOTP_GetNewCB writes a CB; a CB written with this
	    * prefix passes ITSecurity_CheckCB_v6 only if both fields hold the same value.
	    */
	   String strSNStringKey="CB_CHECK_SALT_PLACEHOLDER";
			  
		/**
		 * Copies the fields of the default-zone Calendar for the current instant into an
		 * otpdatetime; if an exception occurs, the fields not yet set keep otpdatetime's defaults.
		 */
		public otpdatetime GetBeijingTime()
		{
			otpdatetime d = new otpdatetime();
			try
			{
			    Calendar cal = Calendar.getInstance();
			    d.day = cal.get(Calendar.DATE);
			    d.year = cal.get(Calendar.YEAR);
			    // Calendar.MONTH counts from 0, so the 1 makes January 1.
			    d.month = cal.get(Calendar.MONTH)+1;
			    d.hour = cal.get(Calendar.HOUR_OF_DAY);
			    d.minute = cal.get(Calendar.MINUTE);
			    d.second = cal.get(Calendar.SECOND);
			}
			catch(Exception e)
			{
			   
			}
			
			return d;
		}
		
		
		// The CB holds a 17-char header, a 32-char MD5 checksum and the encrypted token data.
		public  int ITSecurity_CheckCB_v6(String pCB)
		{
			String cTmpCB;
			// Surrounding whitespace is removed before the length test; a null pCB throws here.
			cTmpCB = pCB.trim();
			pCB=cTmpCB;
			int iCBLen = pCB.length();

			// 291 = 17 header characters + 32 checksum characters + 242 data characters (240 hex
			// digits followed by "==").
			if(iCBLen != 291)
			return -1;
			// The character at index 6 is the layout version; only '6' is accepted.
			if( pCB.charAt(6) != '6' )
			return -1;

			String cMd5InputStr= strSeamoon;
			// The hashed text skips the checksum field itself: prefix + characters 0–16 +
			// characters 49–290.
			cMd5InputStr = cMd5InputStr + pCB.substring(0,0+17);
			cMd5InputStr = cMd5InputStr + pCB.substring(0+32+17);
			String cMd5ResultStr;
			MD5 m5 = new MD5(); 
			cMd5ResultStr = m5.getMD5ofStr(cMd5InputStr);

		    // String.equals is case-sensitive, so the stored checksum must use the same hex case
		    // that getMD5ofStr produces.
		    if(pCB.substring(17,17+32).equals(cMd5ResultStr))
		     return 1;
			return -1;

		}
		
		/**
		 * Decodes characters 49–288 (240 hex digits, 120 bytes) and decrypts them into
		 * pstHotpInfo[0], which must already hold an object; the trailing "==" is skipped. The
		 * checksum is not checked here, so callers run ITSecurity_CheckCB_v6 first. Because
		 * nothing is trimmed, a CB with surrounding whitespace passes that check but returns 0
		 * here.
		 */
		int KingKey_HOTP_GetInfoFromCB(String pInitCB, tokeninfoh[] pstHotpInfo)
		{
		   if( pInitCB==null ) return 0;
		   if( pstHotpInfo==null ) return 0;
		   if( pInitCB.length() !=291 ) return 0;
		   String tmpStr=pInitCB.substring(49,49+240);
		   stringchange cg=new stringchange();
		   byte[] tmpByteInit=cg.hexStringToByte(tmpStr);
		   tea t=new tea();
		   byte[] tmpByteResult=t.decryptByTea( tmpByteInit );
		   pstHotpInfo[0].settokeninfo(tmpByteResult);
		   return 1;
		}
		/**
		 * Keeps the first 49 characters of pcInitCB, replaces the data with the encrypted token
		 * info plus "==", then recomputes the checksum into characters 17–48. Returns 1 in every
		 * case and never reads the old checksum.
		 */
		public int KingKey_HOTP_GetNewCB(String pcInitCB,tokeninfoh stTokenInfo, String[] pcResultCB)
		{
		   pcResultCB[0]=pcInitCB;
		   byte[] tmpByteInit=stTokenInfo.gettokeninfo();
		   tea t=new tea();
		   byte[] tmpByteResult=t.encryptByTea (tmpByteInit);
		   
		   stringchange cg=new stringchange();
		   String tmpStr=cg.bytesToHexString(tmpByteResult);
		   // The result is 291 characters long only when the encrypted data comes out as 240 hex
		   // digits.
		   pcResultCB[0]=pcResultCB[0].substring(0,49)+tmpStr+"==";
		   String cMd5InputStr=strSNStringKey;
		   cMd5InputStr += pcResultCB[0].substring(0,17); 
		   // Hashes the same character ranges that ITSecurity_CheckCB_v6 hashes; substring throws
		   // if the rebuilt string is shorter than 291 characters.
		   cMd5InputStr+=pcResultCB[0].substring(49,49+242);
		   String cMd5ResultStr;
		   MD5  m5=new MD5();
		   cMd5ResultStr=m5.getMD5ofStr(cMd5InputStr);
		   // Splices the new checksum between the header and the data, so all other characters are
		   // unchanged.
		   pcResultCB[0]=pcResultCB[0].substring(0,17)+cMd5ResultStr+pcResultCB[0].substring(49);
		   return 1;
		}
		/**
		 * Turns a count of elapsed steps into whole days, truncated. Example: 2,000 steps at 60 s
		 * is 120,000 s, which gives 1 day. An interval of 0 (event tokens) or a non-positive count
		 * yields 0.
		 */
		public int KingKey_HOTP_GetSpaceDayBetweenLastTime( long SpaceMovingValue,int IntervalInSecond)
		{
		  if( SpaceMovingValue <=0 )return 0;
		  if(!(IntervalInSecond==60 || IntervalInSecond==30 || IntervalInSecond==20))return 0;
		  long lTotalSeconds=SpaceMovingValue* IntervalInSecond;
		  int TotalDays=(int)(lTotalSeconds/(86400L));
		 
		  return TotalDays;
		}
		/**
		 * Returns -1 for a missing or malformed CB, 300 for a wrong password length, an
		 * unsupported interval or no match, and 200 on a match. After a 200, pResultCB[0] holds
		 * the new CB. pResultCB[0] is set to the input only after the two null checks, so it is
		 * left unchanged if either null check fails.
		 */
		public int  KingKey_HOTP_password_check(String pInitCB,String pPassword,String[] pResultCB)
		{
		  tokeninfoh[] stHotpInfo=new tokeninfoh[1]; 
		  stHotpInfo[0]=new tokeninfoh();
		  byte[] OTP6Len=new byte[6];
		  byte[] OTP8Len=new byte[8];
		  // Never reset inside the loops, but every branch that sets it to 0 returns at once.
		  int OTPCompareResul=1;
		  long i;
		  stringchange sg=new stringchange();
		  if( pInitCB==null ) return -1;
		  if(pPassword ==null )return -1;
		  int checkInitCBResult=ITSecurity_CheckCB_v6(pInitCB);
		  pResultCB[0]=pInitCB;
		  if(checkInitCBResult !=1)return -1;
		  if(pInitCB.charAt(6) !='6') return -1;
		  if(pPassword.length() !=6 && pPassword.length() !=8 ) return 300;
		  if(KingKey_HOTP_GetInfoFromCB(pInitCB, stHotpInfo) !=1) return -1;
		  long lTotalMovingValue=0;
		  // The current step is epoch seconds divided by the token interval; event tokens use 60
		  // here.
		  lTotalMovingValue =GetTotalMovingValueOfNow(stHotpInfo[0].OTPChangeTime);
		  int iLastTimebettwenDays;
		  // Days since the last accepted login, used to widen the window for tokens that have not
		  // been used for a while.
		  iLastTimebettwenDays = KingKey_HOTP_GetSpaceDayBetweenLastTime(lTotalMovingValue - stHotpInfo[0].LastLoginTotalMovingValue,stHotpInfo[0].OTPChangeTime);
		  int iTimeWindow=10;
		  // Window in steps either side of now, growing with idle time. Example: 45 idle days
		  // gives 15.
		  if(iLastTimebettwenDays <=30)
		   iTimeWindow =10;
		  else if(iLastTimebettwenDays >30 && iLastTimebettwenDays <=90 )
		   iTimeWindow =15;
		  else if(iLastTimebettwenDays >90 && iLastTimebettwenDays <=180 )
		   iTimeWindow =20;
		  else if(iLastTimebettwenDays >180&& iLastTimebettwenDays <=360 )
		   iTimeWindow =40;
		  else
		   iTimeWindow =60;
		  // Scales the window to the same wall-clock span for shorter steps. Example: 15 with a 20
		  // s interval becomes 45 steps, which is still 15 minutes. Any interval other than 0, 20,
		  // 30 or 60 fails with 300.
		  switch(stHotpInfo[0].OTPChangeTime)
		  {
		  case 0:
		  case 60:
		   break;
		  case 30:
		   iTimeWindow *=2 ;
		   break;
		  case 20:
		   iTimeWindow *=3 ;
		   break;
		  default:
		   return 300;
		  }
		  // An interval of 0 marks an event-based token: search forward from the last used counter.
		  if(stHotpInfo[0].OTPChangeTime ==0 )
		  {
		   // Tries the next 200 counters after the last accepted one. A match stores that counter
		   // and clears the clock offset.
		   for(i= stHotpInfo[0].LastLoginTotalMovingValue+1;i <= stHotpInfo[0].LastLoginTotalMovingValue+200;i++)
		   {
		    FromKeyMovingValueGetOTP(stHotpInfo[0].Key,stHotpInfo[0].KeyLen,i,OTP6Len,OTP8Len);
		    if(stHotpInfo[0].OTPType == 1)
		    {
		     if(sg.bytetoString(OTP6Len).equals(pPassword))
		      OTPCompareResul=0;
		    }
		    else
		    {
		     if(sg.bytetoString(OTP8Len).equals(pPassword))
		      OTPCompareResul=0;
		    }
		    if(OTPCompareResul ==0)
		    {
		     stHotpInfo[0].TokenTimeOffsetMinute =0;
		     stHotpInfo[0].LastLoginTotalMovingValue =i;
		     KingKey_HOTP_GetNewCB(pInitCB,stHotpInfo[0],pResultCB);
		     return 200;
		    }
		   }
		  }else
		  {
		   // Tries every step from -window to +window around now. It skips candidates whose
		   // unadjusted step is not greater than the stored last-login step.
		   for(i=-1* iTimeWindow;i<=iTimeWindow;i++)
		   {
		    if(lTotalMovingValue+i >stHotpInfo[0].LastLoginTotalMovingValue )
		    {
		     // The counter fed to the HMAC is the clock step plus i plus the drift learned so far.
		     FromKeyMovingValueGetOTP(stHotpInfo[0].Key,stHotpInfo[0].KeyLen,lTotalMovingValue+i+stHotpInfo[0].TokenTimeOffsetMinute, OTP6Len ,OTP8Len );
		     if(stHotpInfo[0].OTPType ==1)
		     {
		      if(sg.bytetoString(OTP6Len).equals(pPassword))
		       OTPCompareResul=0;
		     }
		     else
		     {
		      if(sg.bytetoString(OTP8Len).equals(pPassword))
		       OTPCompareResul=0;
		     }
		     if(OTPCompareResul ==0)
		     {
		      // Drift accumulates, so the next window centres on where the token was found.
		      // Example: offset 2 with a match at i = -3 becomes -1.
		      stHotpInfo[0].TokenTimeOffsetMinute =stHotpInfo[0].TokenTimeOffsetMinute+i;
		      // Stores the current clock step, not the matched step; the next call's skip test
		      // compares against this value.
		      stHotpInfo[0].LastLoginTotalMovingValue =lTotalMovingValue;
		      KingKey_HOTP_GetNewCB(pInitCB,stHotpInfo[0],pResultCB);
		      return 200;
		     }		
		    }
		  }
		  }
		  // Any failure after validation hands back the unchanged CB.
		  pResultCB[0]=pInitCB;
		  return 300;
		}
		/**
		 * Same flow and return codes as KingKey_HOTP_password_check, but the caller's timewindows
		 * replaces the base window of 10. autoadjust chooses whether stored drift is used and
		 * learned.
		 */
		public int  KingKey_HOTP_password_checkWindows(String pInitCB,String pPassword,int timewindows,int autoadjust,String[] pResultCB)
		{
		  tokeninfoh[] stHotpInfo=new tokeninfoh[1]; 
		  stHotpInfo[0]=new tokeninfoh();
		  byte[] OTP6Len=new byte[6];
		  byte[] OTP8Len=new byte[8];
		  int OTPCompareResul=1;
		  long i;
		  stringchange sg=new stringchange();
		  if( pInitCB==null ) return -1;
		  if(pPassword ==null )return -1;
		  int checkInitCBResult=ITSecurity_CheckCB_v6(pInitCB);
		  pResultCB[0]=pInitCB;
		  if(checkInitCBResult !=1)return -1;
		  if(pInitCB.charAt(6) !='6') return -1;
		  if(pPassword.length() !=6 && pPassword.length() !=8 ) return 300;
		  if(KingKey_HOTP_GetInfoFromCB(pInitCB, stHotpInfo) !=1) return -1;
		  long lTotalMovingValue=0;
		  lTotalMovingValue =GetTotalMovingValueOfNow(stHotpInfo[0].OTPChangeTime);
		  int iLastTimebettwenDays;
		  iLastTimebettwenDays = KingKey_HOTP_GetSpaceDayBetweenLastTime(lTotalMovingValue - stHotpInfo[0].LastLoginTotalMovingValue,stHotpInfo[0].OTPChangeTime);
		  int iTimeWindow=timewindows;
		  // Idle-time increments are added to the caller's window. Example: timewindows 5 and 100
		  // idle days give 25, and 75 with a 20 s interval.
		  if(iLastTimebettwenDays <=30)
		   iTimeWindow =timewindows;
		  else if(iLastTimebettwenDays >30 && iLastTimebettwenDays <=90 )
		   iTimeWindow =15+timewindows;
		  else if(iLastTimebettwenDays >90 && iLastTimebettwenDays <=180 )
		   iTimeWindow =20+timewindows;
		  else if(iLastTimebettwenDays >180&& iLastTimebettwenDays <=360 )
		   iTimeWindow =40+timewindows;
		  else
		   iTimeWindow =60+timewindows;
		  switch(stHotpInfo[0].OTPChangeTime)
		  {
		  case 0:
		  case 60:
		   break;
		  case 30:
		   iTimeWindow *=2 ;
		   break;
		  case 20:
		   iTimeWindow *=3 ;
		   break;
		  default:
		   return 300;
		  }
		  if(stHotpInfo[0].OTPChangeTime ==0 )
		  {
		   for(i= stHotpInfo[0].LastLoginTotalMovingValue+1;i <= stHotpInfo[0].LastLoginTotalMovingValue+200;i++)
		   {
		    FromKeyMovingValueGetOTP(stHotpInfo[0].Key,stHotpInfo[0].KeyLen,i,OTP6Len,OTP8Len);
		    if(stHotpInfo[0].OTPType == 1)
		    {
		     if(sg.bytetoString(OTP6Len).equals(pPassword))
		      OTPCompareResul=0;
		    }
		    else
		    {
		     if(sg.bytetoString(OTP8Len).equals(pPassword))
		      OTPCompareResul=0;
		    }
		    if(OTPCompareResul ==0)
		    {
		     stHotpInfo[0].TokenTimeOffsetMinute =0;
		     stHotpInfo[0].LastLoginTotalMovingValue =i;
		     KingKey_HOTP_GetNewCB(pInitCB,stHotpInfo[0],pResultCB);
		     return 200;
		    }
		   }
		  }
		  else if(autoadjust ==1)
		  {
		   // With autoadjust equal to 1, drift is applied and accumulated exactly as in
		   // KingKey_HOTP_password_check.
		   for(i=-1* iTimeWindow;i<=iTimeWindow;i++)
		   {
		    if(lTotalMovingValue+i >stHotpInfo[0].LastLoginTotalMovingValue )
		    {
		     FromKeyMovingValueGetOTP(stHotpInfo[0].Key,stHotpInfo[0].KeyLen,lTotalMovingValue+i+stHotpInfo[0].TokenTimeOffsetMinute, OTP6Len ,OTP8Len );
		     if(stHotpInfo[0].OTPType ==1)
		     {
		      if(sg.bytetoString(OTP6Len).equals(pPassword))
		       OTPCompareResul=0;
		     }
		     else
		     {
		      if(sg.bytetoString(OTP8Len).equals(pPassword))
		       OTPCompareResul=0;
		     }
		     if(OTPCompareResul ==0)
		     {
		      stHotpInfo[0].TokenTimeOffsetMinute =stHotpInfo[0].TokenTimeOffsetMinute+i;
		      stHotpInfo[0].LastLoginTotalMovingValue =lTotalMovingValue;
		      KingKey_HOTP_GetNewCB(pInitCB,stHotpInfo[0],pResultCB);
		      return 200;
		     }		
		    }
		  }
		  }
			  else{
			   // Without auto adjustment the stored clock offset is ignored and reset.
			   for(i=-1* iTimeWindow;i<=iTimeWindow;i++)
			   {
			    if(lTotalMovingValue+i >stHotpInfo[0].LastLoginTotalMovingValue )
			    {
			     // The counter omits TokenTimeOffsetMinute, so only the raw clock window counts.
			     FromKeyMovingValueGetOTP(stHotpInfo[0].Key,stHotpInfo[0].KeyLen,lTotalMovingValue+i, OTP6Len ,OTP8Len );
			     if(stHotpInfo[0].OTPType ==1)
			     {
			      if(sg.bytetoString(OTP6Len).equals(pPassword))
			       OTPCompareResul=0;
			     }
			     else
			     {
			      if(sg.bytetoString(OTP8Len).equals(pPassword))
			       OTPCompareResul=0;
			     }
			     if(OTPCompareResul ==0)
			     {
			      stHotpInfo[0].TokenTimeOffsetMinute = 0;
			      // Unlike the auto-adjust branch, this stores the matched step itself as the last
			      // login.
			      stHotpInfo[0].LastLoginTotalMovingValue =lTotalMovingValue+i;
			      KingKey_HOTP_GetNewCB(pInitCB,stHotpInfo[0],pResultCB);
			      return 200;
			     }		
			    }
			  }
			  }
		  pResultCB[0]=pInitCB;
		  return 300;
		}
		/**
		 * Resynchronisation check with a much wider window than KingKey_HOTP_password_check, using
		 * the same return codes and CB update.
		 */
		public int KingKey_HOTP_password_syn(String pInitCB,String pPassword,String[] pResultCB)
		{
		  tokeninfoh[] stHotpInfo=new tokeninfoh[1]; 
		  stHotpInfo[0]=new tokeninfoh();
		  byte[] OTP6Len=new byte[6];
		  byte[] OTP8Len=new byte[8];
		  int OTPCompareResul=1;
		  long i;
		  stringchange sg=new stringchange();
		  if( pInitCB==null ) return -1;
		  if(pPassword ==null )return -1;
		  int checkInitCBResult=ITSecurity_CheckCB_v6(pInitCB);
		  pResultCB[0]=pInitCB;
		  if(checkInitCBResult !=1)return -1;
		  if(pInitCB.charAt(6) !='6') return -1;
		  if(pPassword.length() !=6 && pPassword.length() !=8 ) return 300;
		  if(KingKey_HOTP_GetInfoFromCB(pInitCB, stHotpInfo) !=1) return -1;
		  long lTotalMovingValue=0;
		  lTotalMovingValue =GetTotalMovingValueOfNow(stHotpInfo[0].OTPChangeTime);
		  int iLastTimebettwenDays;
		  iLastTimebettwenDays = KingKey_HOTP_GetSpaceDayBetweenLastTime(lTotalMovingValue - stHotpInfo[0].LastLoginTotalMovingValue,stHotpInfo[0].OTPChangeTime);
		  // 500 steps either side, or 600 after more than 540 idle days. Example: at 30 s, 500
		  // becomes 1,000 steps, roughly 8.3 hours each way.
		  int iTimeWindow=500;
		     if(iLastTimebettwenDays <=540)
		   iTimeWindow =500;
		  else 
		   iTimeWindow =600;
		  switch(stHotpInfo[0].OTPChangeTime)
		  {
		  case 0:
		  case 60:
		   break;
		  case 30:
		   iTimeWindow *=2 ;
		   break;
		  case 20:
		   iTimeWindow *=3 ;
		   break;
		  default:
		   return 300;
		  }
		  if(stHotpInfo[0].OTPChangeTime ==0 )
		  {
		   // Event tokens get a 300-counter look-ahead here instead of 200.
		   for(i= stHotpInfo[0].LastLoginTotalMovingValue+1;i <= stHotpInfo[0].LastLoginTotalMovingValue+300;i++)
		   {
		    FromKeyMovingValueGetOTP(stHotpInfo[0].Key,stHotpInfo[0].KeyLen,i,OTP6Len,OTP8Len);
		    if(stHotpInfo[0].OTPType == 1)
		    {
		     if(sg.bytetoString(OTP6Len).equals(pPassword))
		      OTPCompareResul=0;
		    }
		    else
		    {
		     if(sg.bytetoString(OTP8Len).equals(pPassword))
		      OTPCompareResul=0;
		    }
		    if(OTPCompareResul ==0)
		    {
		     stHotpInfo[0].TokenTimeOffsetMinute =0;
		     stHotpInfo[0].LastLoginTotalMovingValue =i;
		     KingKey_HOTP_GetNewCB(pInitCB,stHotpInfo[0],pResultCB);
		     return 200;
		    }
		   }
		  }else
		  {
		   for(i=-1* iTimeWindow;i<=iTimeWindow;i++)
		   {
		    if(lTotalMovingValue+i >stHotpInfo[0].LastLoginTotalMovingValue )
		    {
		     FromKeyMovingValueGetOTP(stHotpInfo[0].Key,stHotpInfo[0].KeyLen,lTotalMovingValue+i+stHotpInfo[0].TokenTimeOffsetMinute, OTP6Len ,OTP8Len );
		     if(stHotpInfo[0].OTPType ==1)
		     {
		      if(sg.bytetoString(OTP6Len).equals(pPassword))
		       OTPCompareResul=0;
		     }
		     else
		     {
		      if(sg.bytetoString(OTP8Len).equals(pPassword))
		       OTPCompareResul=0;
		     }
		     if(OTPCompareResul ==0)
		     {
		      stHotpInfo[0].TokenTimeOffsetMinute =stHotpInfo[0].TokenTimeOffsetMinute+i;
		      stHotpInfo[0].LastLoginTotalMovingValue =lTotalMovingValue;
		      KingKey_HOTP_GetNewCB(pInitCB,stHotpInfo[0],pResultCB);
		      return 200;
		     }		
		    }
		  }
		  }
		  pResultCB[0]=pInitCB;
		  return 300;
		}
		/**
		 * Resynchronises using two consecutive codes: pPassword must match some counter and
		 * PassWord2 the counter right after it. Only pPassword's length is checked; a null
		 * PassWord2 never matches because equals returns false.
		 */
		public int KingKey_HOTP_twopassword_syn(String pInitCB,String pPassword,String PassWord2,String[] pResultCB)
		{
			  tokeninfoh[] stHotpInfo=new tokeninfoh[1]; 
			  stHotpInfo[0]=new tokeninfoh();
			  byte[] OTP6Len=new byte[6];
			  byte[] OTP8Len=new byte[8];
			  int OTPCompareResul=1;
			  long i;
			  stringchange sg=new stringchange();
			  if( pInitCB==null ) return -1;
			  if(pPassword ==null )return -1;
			  int checkInitCBResult=ITSecurity_CheckCB_v6(pInitCB);
			  pResultCB[0]=pInitCB;
			  if(checkInitCBResult !=1)return -1;
			  if(pInitCB.charAt(6) !='6') return -1;
			  if(pPassword.length() !=6 && pPassword.length() !=8 ) return 300;
			  if(KingKey_HOTP_GetInfoFromCB(pInitCB, stHotpInfo) !=1) return -1;
			  long lTotalMovingValue=0;
			  lTotalMovingValue =GetTotalMovingValueOfNow(stHotpInfo[0].OTPChangeTime);
			  int iLastTimebettwenDays;
			  iLastTimebettwenDays = KingKey_HOTP_GetSpaceDayBetweenLastTime(lTotalMovingValue - stHotpInfo[0].LastLoginTotalMovingValue,stHotpInfo[0].OTPChangeTime);
			  int iTimeWindow;
			   // 8,000 or 10,000 steps, scaled by the interval below. At 20 s this becomes up to
			   // 60,001 HMAC computations per password.
			   if(iLastTimebettwenDays <=540)
			   iTimeWindow =8000;
			  else 
			   iTimeWindow =10000;
			  
			  
			  switch(stHotpInfo[0].OTPChangeTime)
			  {
			  case 0:
			  case 60:
			   break;
			  case 30:
			   iTimeWindow *=2 ;
			   break;
			  case 20:
			   iTimeWindow *=3 ;
			   break;
			  default:
			   return 300;
			  }
			  if(stHotpInfo[0].OTPChangeTime ==0 )
			  {
			   // For event tokens the scaled window is also the look-ahead length past the last
			   // counter.
			   for(i= stHotpInfo[0].LastLoginTotalMovingValue+1;i <= stHotpInfo[0].LastLoginTotalMovingValue+iTimeWindow;i++)
			   {
			    // Cleared on every pass because a first-code match whose second code fails must
			    // not carry over to the next counter.
			    OTPCompareResul=1;
			    FromKeyMovingValueGetOTP(stHotpInfo[0].Key,stHotpInfo[0].KeyLen,i,OTP6Len,OTP8Len);
			    if(stHotpInfo[0].OTPType == 1)
			    {
			     if(sg.bytetoString(OTP6Len).equals(pPassword))
			      OTPCompareResul=0;
			    }
			    else{
			     if(sg.bytetoString(OTP8Len).equals(pPassword))
			      OTPCompareResul=0;
			    }
			    if(OTPCompareResul ==0)
			    {
			     OTPCompareResul=1;	
			     FromKeyMovingValueGetOTP(stHotpInfo[0].Key,stHotpInfo[0].KeyLen,i+1,OTP6Len,OTP8Len);
			     if(stHotpInfo[0].OTPType == 1)
			     {	
			      if(sg.bytetoString(OTP6Len).equals(PassWord2))
			       OTPCompareResul=0;
			     }else{
			     if(sg.bytetoString(OTP8Len).equals(PassWord2))
			      OTPCompareResul=0;
			     }
			     if(OTPCompareResul ==0)
			     {
			      stHotpInfo[0].TokenTimeOffsetMinute =0;
			      // Records the second counter as used.
			      stHotpInfo[0].LastLoginTotalMovingValue =i+1;
			      KingKey_HOTP_GetNewCB(pInitCB,stHotpInfo[0],pResultCB);
			      return 200;
			      
			     }
			    }
			   }
			  }
			  else
			  {
			   for(i=-1* iTimeWindow;i<=iTimeWindow;i++)
			   {
			    if(lTotalMovingValue+i >stHotpInfo[0].LastLoginTotalMovingValue )
			    {
			     FromKeyMovingValueGetOTP(stHotpInfo[0].Key,stHotpInfo[0].KeyLen,lTotalMovingValue+i+stHotpInfo[0].TokenTimeOffsetMinute, OTP6Len ,OTP8Len );
			     // Cleared for each candidate for the same reason as the event loop.
			     OTPCompareResul=1;
			     if(stHotpInfo[0].OTPType ==1)
			     {
			      if(sg.bytetoString(OTP6Len).equals(pPassword))
			       OTPCompareResul=0;
			     }
			     else{
			      if(sg.bytetoString(OTP8Len).equals(pPassword))
			       OTPCompareResul=0;
			     }
			     if(OTPCompareResul ==0)
			     {
			      // The second code is checked at the next counter after the first code's adjusted
			      // counter.
			      FromKeyMovingValueGetOTP(stHotpInfo[0].Key,stHotpInfo[0].KeyLen, lTotalMovingValue+i+stHotpInfo[0].TokenTimeOffsetMinute+1  , OTP6Len ,OTP8Len );
			      OTPCompareResul=1;
			      if(stHotpInfo[0].OTPType ==1)
			      {
			       if(sg.bytetoString(OTP6Len).equals(PassWord2))
			        OTPCompareResul=0;
			      }
			      
			      else{
			       if(sg.bytetoString(OTP8Len).equals(PassWord2))
			        OTPCompareResul=0;
			      }
			      if(OTPCompareResul ==0)
			      {
			       // Drift moves to the second code's position, i + 1 beyond the previous drift.
			       stHotpInfo[0].TokenTimeOffsetMinute =stHotpInfo[0].TokenTimeOffsetMinute+i+1;
			       stHotpInfo[0].LastLoginTotalMovingValue =lTotalMovingValue;
			       KingKey_HOTP_GetNewCB(pInitCB,stHotpInfo[0],pResultCB);
			       return 200;
			      }	
			     }
			    }
			   }
			  }
			    pResultCB[0]=pInitCB;
				return 300;
			}
		/**
		 * Epoch seconds divided by the interval, truncated; 0 is treated as 60. Example:
		 * 1,700,000,000 s at 30 s gives step 56,666,666. Date.getTime is UTC-based, so the result
		 * does not depend on the default time zone.
		 */
		public long GetTotalMovingValueOfNow(int IntervalInSecond)
		{
		  if(IntervalInSecond ==0)IntervalInSecond =60;
		  long TotalMovingValue =0;
		  Date d = new Date(); 
		  TotalMovingValue = d.getTime()/1000;
		  TotalMovingValue =TotalMovingValue/ IntervalInSecond;
		  return TotalMovingValue;
		}
		/**
		 * Computes the HMAC-SHA1 of the 8-byte counter under key and overwrites both output arrays
		 * with the ASCII digits.
		 */
		void FromKeyMovingValueGetOTP(byte[] key, int iKeyLen,long MovingValue,byte[] CodeOut6Len,byte[] CodeOut8Len)
		{
		  byte[] InfoData=new byte[8];
		  GetInfoDataFromMovingValue(InfoData,MovingValue);
		  oath h=new oath();
		  byte[] digest= h.getHmacSHA1(InfoData, 8, key, 20);
		  FromDigestGet6Len8LenPassword(digest,CodeOut6Len,CodeOut8Len);
		}
		// Writes the counter as an 8-byte big-endian value; only the low 32 bits are used.
		void GetInfoDataFromMovingValue(byte[] InfoData,long  MovingValue)
		{
		  InfoData[0]=(byte)0x00;
		  InfoData[1]=(byte)0x00;
		  InfoData[2]=(byte)0x00;
		  InfoData[3]=(byte)0x00; 	
		  InfoData[4]=(byte)((MovingValue & 0xFF000000) >> 24);
		  InfoData[5]=(byte)((MovingValue & 0xFF0000) >> 16);
		  InfoData[6]=(byte)((MovingValue & 0xFF00) >> 8);
		  InfoData[7]=(byte)(MovingValue & 0xFF);
		}
		// Dynamic truncation of the HMAC result into 8 ASCII digits; the 6-digit code is the last six of them.
		void FromDigestGet6Len8LenPassword(byte[] hmac_result,byte[] Password6Len,byte[] Password8Len)
		{
		  // The low nibble of the last digest byte picks a start offset from 0 to 15, so offset +
		  // 3 never passes index 18 of the 20-byte digest.
		  int offset = hmac_result[19] & 0x0f;
		  // Clearing the top bit keeps the 31-bit value non-negative, so the modulo below yields
		  // digits 0–9 only.
		  int bin_code = (hmac_result[offset] & 0x7f) << 24 
		        | (hmac_result[offset+1] & 0xff) << 16 
		        | (hmac_result[offset+2] & 0xff) << 8 
		        | (hmac_result[offset+3] & 0xff) ;          
		  int HOTP;
		  // Example: bin_code 1,234,567,890 gives 34,567,890, so the 8-digit code is "34567890"
		  // and the 6-digit code is "567890".
		  HOTP = bin_code % 100000000;
		  // Adding 0x30 turns each decimal digit into its ASCII character.
		  Password8Len[0]=(byte)(HOTP/10000000+0x30);
		  Password8Len[1]=(byte)((HOTP%10000000)/1000000+0x30);
		  Password8Len[2]=(byte)((HOTP%1000000)/100000+0x30);
		  Password8Len[3]=(byte)((HOTP%100000)/10000+0x30);
		  Password8Len[4]=(byte)((HOTP%10000)/1000+0x30);
		  Password8Len[5]=(byte)((HOTP%1000)/100+0x30);
		  Password8Len[6]=(byte)((HOTP%100)/10+0x30);
		  Password8Len[7]=(byte)(HOTP%10+0x30);
		  Password6Len[0]=Password8Len[2];
		  Password6Len[1]=Password8Len[3];
		  Password6Len[2]=Password8Len[4];
		  Password6Len[3]=Password8Len[5];
		  Password6Len[4]=Password8Len[6];
		  Password6Len[5]=Password8Len[7];
		}
		
		/**
		 * Finds the step within a day either side of now, counting drift, whose code equals
		 * pPassword, and returns that step's start as local "year-month-day hour:minute". Returns
		 * "" on invalid input, for event tokens, or when there is no match. The CB is not changed.
		 */
		public String seamoonotpgetpasswordtime(String pInitCB,String pPassword,int year,int month,int day)
		{
		  long checktime=0;
		  Date nowd = new Date();
		  checktime= nowd.getTime()/1000;
		  tokeninfoh[] stHotpInfo=new tokeninfoh[1]; 
		  stHotpInfo[0]=new tokeninfoh();
		  byte[] OTP6Len=new byte[6];
		  byte[] OTP8Len=new byte[8];
		  int OTPCompareResul=1;
		  stringchange sg=new stringchange();
		  if( pInitCB==null ) return "";
		  if(pPassword ==null )return "";
		  int checkInitCBResult=ITSecurity_CheckCB_v6(pInitCB);
		  if(checkInitCBResult !=1)return "";
		  if(pInitCB.charAt(6) !='6') return "";
		  if(pPassword.length() !=6 && pPassword.length() !=8 ) return "";
		  if(KingKey_HOTP_GetInfoFromCB(pInitCB, stHotpInfo) !=1) return "";
		  long lTotalMovingValue=0;
		  lTotalMovingValue =GetTotalMovingValueOfNow(stHotpInfo[0].OTPChangeTime);
		  // 1,440 one-minute steps is 24 hours; the switch scales it for 30 s and 20 s steps.
		  int iTimeWindow=24*60;
		  switch(stHotpInfo[0].OTPChangeTime)
		  {
		  case 60:
		   break;
		  case 30:
		   iTimeWindow *=2 ;
		   break;
		  case 20:
		   iTimeWindow *=3 ;
		   break;
		  default:
		   return "";
		  }
		  for(long i=-1* iTimeWindow;i<=iTimeWindow;i++)
		  {
		     // Like the login checks, it skips steps not after the stored last login, so codes
		     // already consumed are not reported.
		     if(lTotalMovingValue+i >stHotpInfo[0].LastLoginTotalMovingValue )
		     {
		      FromKeyMovingValueGetOTP(stHotpInfo[0].Key,stHotpInfo[0].KeyLen,lTotalMovingValue+i+stHotpInfo[0].TokenTimeOffsetMinute, OTP6Len ,OTP8Len );
		      if(stHotpInfo[0].OTPType ==1)
		      {
		       if(sg.bytetoString(OTP6Len).equals(pPassword))
		        OTPCompareResul=0;
		      }
		      else
		      {
		       if(sg.bytetoString(OTP8Len).equals(pPassword))
		        OTPCompareResul=0;
		      }
		      if(OTPCompareResul ==0)
		      {
		       // The matched counter times the interval gives its start in epoch seconds.
		       // Subtracting the time read at entry gives an offset to add to a Calendar set to
		       // now. Example: step 56,666,700 at 30 s is 1,700,001,000, which is 1,000 s after a
		       // checktime of 1,700,000,000.
		       long nowtime=(lTotalMovingValue+i+stHotpInfo[0].TokenTimeOffsetMinute)*stHotpInfo[0].OTPChangeTime;
		       long temptime= nowtime-checktime;
		       Calendar cal = Calendar.getInstance();    
			       cal.add(Calendar.SECOND, (int)(temptime));
		       // Fields are not zero-padded, so five past nine prints as "9:5".
		       String s=Integer.toString(cal.get(Calendar.YEAR))+"-"+ Integer.toString(cal.get(Calendar.MONTH)+1)+"-"+Integer.toString(cal.get(Calendar.DATE))+" "+ Integer.toString(cal.get(Calendar.HOUR_OF_DAY))+":"+Integer.toString(cal.get(Calendar.MINUTE));
		       return s;
		      }    
		     }
		  }
		  return "";
		}

		/**
		 * Lists, comma-separated and in ascending order, every code from ten minutes before now to
		 * ten minutes after, shifted by the stored drift. Returns "" for an invalid CB or an event
		 * token.
		 */
		public String seamoongetpasswords(String pInitCB)
		{
		  byte[] OTP6Len=new byte[6];
		  byte[] OTP8Len=new byte[8];
		  String str="";
		  tokeninfoh[] stHotpInfo=new tokeninfoh[1]; 
		  stHotpInfo[0]=new tokeninfoh();
		  stringchange sg=new stringchange();
		  if( pInitCB==null ) return "";
		  int checkInitCBResult=ITSecurity_CheckCB_v6(pInitCB);
		  if(checkInitCBResult !=1)return "";
		  if(pInitCB.charAt(6) !='6') return "";
		  if(KingKey_HOTP_GetInfoFromCB(pInitCB, stHotpInfo) !=1) return "";
		  Date time1 = new Date(); 			
		  Date time2 = new Date();
		  
		  if(stHotpInfo[0].OTPChangeTime ==0) return "";
		  // Codes from ten minutes before to ten minutes after now.
		  long i1 = (int)(time1.getTime()/1000-10*60)/stHotpInfo[0].OTPChangeTime;
		  // The two ends differ by exactly 1,200 s, so a 60 s token yields 21 codes and a 30 s
		  // token 41.
		  long i2 = (int)(time2.getTime()/1000+10*60)/stHotpInfo[0].OTPChangeTime;
		  i1+=stHotpInfo[0].TokenTimeOffsetMinute;
		  i2+=stHotpInfo[0].TokenTimeOffsetMinute;
		  long iTimeWindow=0;
		  long iTimeWindow2=0;
		    if(i1<i2)
		    {
		    iTimeWindow=i1;
		    iTimeWindow2=i2;
		    }else{
		     iTimeWindow=i2;
			    iTimeWindow2=i1;
		    
		    }
		  for(long i=iTimeWindow;i<=iTimeWindow2;i++)
		  {
		      FromKeyMovingValueGetOTP(stHotpInfo[0].Key,stHotpInfo[0].KeyLen,i, OTP6Len ,OTP8Len );
		      if(stHotpInfo[0].OTPType ==1)
		      {
		       str=str+sg.bytetoString(OTP6Len)+",";
		      }
		      else
		      {
		       str=str+sg.bytetoString(OTP8Len)+",";
		      }    
		     
		  }
		  // Drops the trailing comma left by the loop.
		  if(str.length()>0)
		   str=str.substring(0,str.length()-1);
		  return str;
		}
		/**
		 * Returns the single code for the step containing the given minute in the default time
		 * zone, shifted by drift.
		 */
		public String seamoonotpgetpasswordfromtime(String pInitCB,int year,int month,int day,int Hour,int Minute)
		{
		  byte[] OTP6Len=new byte[6];
		  byte[] OTP8Len=new byte[8];
		  String str="";
		  tokeninfoh[] stHotpInfo=new tokeninfoh[1]; 
		  stHotpInfo[0]=new tokeninfoh();
		  stringchange sg=new stringchange();
		  if( pInitCB==null ) return "";
		  int checkInitCBResult=ITSecurity_CheckCB_v6(pInitCB);
		  if(checkInitCBResult !=1)return "";
		  if(pInitCB.charAt(6) !='6') return "";
		  if(KingKey_HOTP_GetInfoFromCB(pInitCB, stHotpInfo) !=1) return "";
		  SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		  ParsePosition pos = new ParsePosition(0);
		  String timestr1=Integer.toString(year)+"-"+ Integer.toString(month)+"-"+Integer.toString(day)+" "+ Integer.toString(Hour)+":"+Integer.toString(Minute)+":00";
		  
		  // The formatter is lenient by default, so out-of-range fields roll over. If parsing
		  // fails, parse returns null and the getTime call below throws.
		  Date time1 = formatter.parse(timestr1, pos);
		  if(stHotpInfo[0].OTPChangeTime ==0) return "";
		  // The cast to int happens before the division, on epoch seconds.
		  long i1 = (int)(time1.getTime()/1000)/stHotpInfo[0].OTPChangeTime;
		  i1+=stHotpInfo[0].TokenTimeOffsetMinute;
		  FromKeyMovingValueGetOTP(stHotpInfo[0].Key,stHotpInfo[0].KeyLen,i1, OTP6Len ,OTP8Len );
		  if(stHotpInfo[0].OTPType ==1)
		      {
		       str=sg.bytetoString(OTP6Len);
		      }
		      else
		      {
		       str=sg.bytetoString(OTP8Len);
		      }    
		  return str;
		}
		/**
		 * Lists codes for every step between two times on one day, both ends included; reversed
		 * times are swapped. Example: 10:00 to 10:05 at 60 s gives 6 codes.
		 */
		public String seamoonotpgetpasswords(String pInitCB,int year,int month,int day,int FromTimeHour,int FromTimeMinute,int ToTimeHour,int ToTimeMinute)
		{
		  String str="";
		  tokeninfoh[] stHotpInfo=new tokeninfoh[1]; 
		  stHotpInfo[0]=new tokeninfoh();
		  byte[] OTP6Len=new byte[6];
		  byte[] OTP8Len=new byte[8];
		  stringchange sg=new stringchange();
		  if( pInitCB==null ) return "";
		  int checkInitCBResult=ITSecurity_CheckCB_v6(pInitCB);
		  if(checkInitCBResult !=1)return "";
		  if(pInitCB.charAt(6) !='6') return "";
		  if(KingKey_HOTP_GetInfoFromCB(pInitCB, stHotpInfo) !=1) return "";
		  SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		  ParsePosition pos = new ParsePosition(0);
		  ParsePosition pos2 = new ParsePosition(0);
		  String timestr1=Integer.toString(year)+"-"+ Integer.toString(month)+"-"+Integer.toString(day)+" "+ Integer.toString(FromTimeHour)+":"+Integer.toString(FromTimeMinute)+":00";
		  String timestr2=Integer.toString(year)+"-"+ Integer.toString(month)+"-"+Integer.toString(day)+" "+ Integer.toString(ToTimeHour)+":"+Integer.toString(ToTimeMinute)+":00";
		  Date time1 = formatter.parse(timestr1, pos);
		  Date time2 = formatter.parse(timestr2, pos2);
		  if(stHotpInfo[0].OTPChangeTime ==0) return "";
		  long i1 = (int)(time1.getTime()/1000)/stHotpInfo[0].OTPChangeTime;
		  long i2 = (int)(time2.getTime()/1000)/stHotpInfo[0].OTPChangeTime;
		  i1+=stHotpInfo[0].TokenTimeOffsetMinute;
		  i2+=stHotpInfo[0].TokenTimeOffsetMinute;
		  long iTimeWindow=0;
		  long iTimeWindow2=0;
		    if(i1<i2)
		    {
		    iTimeWindow=i1;
		    iTimeWindow2=i2;
		    }else{
		     iTimeWindow=i2;
			    iTimeWindow2=i1;
		    
		    }
		  // Both ends are inclusive, so equal times give one code.
		  for(long i=iTimeWindow;i<=iTimeWindow2;i++)
		  {
		      FromKeyMovingValueGetOTP(stHotpInfo[0].Key,stHotpInfo[0].KeyLen,i, OTP6Len ,OTP8Len );
		      if(stHotpInfo[0].OTPType ==1)
		      {
		       str=str+sg.bytetoString(OTP6Len)+",";
		      }
		      else
		      {
		       str=str+sg.bytetoString(OTP8Len)+",";
		      }    
		     
		  }
		  if(str.length()>0)
		   str=str.substring(0,str.length()-1);
		  return str;
		}
			/**
			 * Converts a local date and minute to a step count. It takes the seconds between local
			 * midnight at the epoch start and the input, subtracts the default zone's raw offset,
			 * and divides by the interval. Returns 0 for any interval other than 20, 30 or 60.
			 * Example: with a zero raw offset and a 3,600 s difference at 30 s, the result is 120.
			 */
			long GetTotalMovingValueOfDateTime(int year,int month,int day,int hour,int minute,int IntervalInSecond)
			{
			  long TotalMovingValue =0;
			  long iTotalSeconds=0;
			  if(!(IntervalInSecond==60 || IntervalInSecond==30 || IntervalInSecond==20))return 0;

			  otpdatetime tInit=new otpdatetime();
			  tInit.year =1970; 
			  tInit.month =1;
			  tInit.day =1;
			  tInit.hour =0;
			  tInit.minute =0;
			  tInit.second =0;
			  String inputdatetime=Integer.toString(year)+"-"+ Integer.toString(month)+"-"+Integer.toString(day)+" "+ Integer.toString(hour)+":"+Integer.toString(minute)+":00";
			  
			   SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			  ParsePosition pos = new ParsePosition(0);
			  ParsePosition pos2 = new ParsePosition(0);
			  Date time1 = formatter.parse(tInit.getdatetimeString(), pos);
			  Date time3 = formatter.parse(inputdatetime, pos2);
			   iTotalSeconds = time3.getTime() / 1000 - time1.getTime() / 1000 ;
			   TimeZone time = TimeZone.getDefault();
			   int i=time.getRawOffset()/1000;
			   // getRawOffset excludes daylight saving, so summer-time inputs differ by the DST
			   // amount.
			   iTotalSeconds=iTotalSeconds-i;
			  TotalMovingValue = iTotalSeconds/ IntervalInSecond;
			  return TotalMovingValue;
			}
			/**
			 * Reports when a password was valid within an hour of the given local time. Returns
			 * "-1" for a malformed CB, "300" for a bad length, an event token or no match, and
			 * otherwise a "year-month-day hour:minute" string. No last-login filter applies and
			 * the CB is not updated.
			 */
			public String KingKeyCheckOTPInPointOutTime(String SNInfo,int year,int month,int day,int hour,int minute,String password)
			{
			  tokeninfoh[] stHotpInfo=new tokeninfoh[1]; 
			  stHotpInfo[0]=new tokeninfoh();
			  byte[] OTP6Len=new byte[6];
			  byte[] OTP8Len=new byte[8];
			  int OTPCompareResul=1;
			  long i;
			  stringchange sg=new stringchange();
			  if( SNInfo==null ) return "-1";
			  if(password ==null )return "-1";
			  int checkInitCBResult=ITSecurity_CheckCB_v6(SNInfo);
			  if(checkInitCBResult !=1)return "-1";
			  if(SNInfo.charAt(6) !='6') return "-1";
			  if(password.length() !=6 && password.length() !=8 ) return "300";
			  if(KingKey_HOTP_GetInfoFromCB(SNInfo, stHotpInfo) !=1) return "-1";
			  long lTotalMovingValue=0;
			 lTotalMovingValue =GetTotalMovingValueOfDateTime(year,month,day,hour, minute,stHotpInfo[0].OTPChangeTime);
			  // Search one hour either side of the given time.
			  int iTimeWindow;
			  if(stHotpInfo[0].OTPChangeTime ==0) return "300";
			   // Integer division gives 60, 120 or 180 steps for 60, 30 or 20 s intervals, one
			   // hour each way.
			   iTimeWindow=60*(60/stHotpInfo[0].OTPChangeTime);
			  for(i=-1* iTimeWindow;i<=iTimeWindow;i++)
			   {
			     FromKeyMovingValueGetOTP(stHotpInfo[0].Key,stHotpInfo[0].KeyLen,lTotalMovingValue+i+stHotpInfo[0].TokenTimeOffsetMinute, OTP6Len ,OTP8Len );
			     if(stHotpInfo[0].OTPType ==1)
			     {
			      if(sg.bytetoString(OTP6Len).equals(password))
			       OTPCompareResul=0;
			     }
			     else
			     {
			      if(sg.bytetoString(OTP8Len).equals(password))
			       OTPCompareResul=0;
			     }
			     if(OTPCompareResul ==0)
			     {
			      Calendar cal = Calendar.getInstance();
			      // Subtracting the current step's start and adding the matched step's start moves
			      // the now-Calendar into the matched step. It lands at the same position within
			      // that step that now has within the current one. The two additions keep each
			      // shift within int range.
			      long totaltime=GetTotalMovingValueOfNow(stHotpInfo[0].OTPChangeTime)*stHotpInfo[0].OTPChangeTime*-1;
			      long nowtime=(lTotalMovingValue+i+stHotpInfo[0].TokenTimeOffsetMinute)*stHotpInfo[0].OTPChangeTime;
			      cal.add(Calendar.SECOND, (int)(totaltime));
			      cal.add(Calendar.SECOND, (int)(nowtime));
			      String s=Integer.toString(cal.get(Calendar.YEAR))+"-"+ Integer.toString(cal.get(Calendar.MONTH)+1)+"-"+Integer.toString(cal.get(Calendar.DATE))+" "+ Integer.toString(cal.get(Calendar.HOUR_OF_DAY))+":"+Integer.toString(cal.get(Calendar.MINUTE));
			      return s;
			     }		
			  }
			    return "300";
			}


}
