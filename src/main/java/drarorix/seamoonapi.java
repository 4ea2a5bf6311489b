package drarorix;

/**
 * Entry point for a caller that keeps v6 SN infos.
 */
public class seamoonapi {

	// Returns the renewed SN info, else the code: "-1" SN info rejected, "300" password not found.
	public String passwordsyn(String SNInfo, String password) {
		itsecurityhotp hotp = new itsecurityhotp();
		String[] pResultCB = new String[1];
		int i = hotp.KingKey_HOTP_password_syn(SNInfo, password, pResultCB);
		if (i == 200) {
			return pResultCB[0];
		}
		return Integer.toString(i);
	}
}
