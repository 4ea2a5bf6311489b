/*
 * Times a single call to seamoonapi.passwordsyn with a fixed serial-info string and a six-digit
 * code. It prints the returned string and then the elapsed milliseconds.
 */
package drarorix;

public class test {
	public static void main(String[] args){
		seamoonapi si = new seamoonapi();
		String SNInfo="SS0000607971902016BF6233B89EE325E969A1D9A14B28EA10FA4EBADFE15113759D28370E0B7AFF51F06BDEB1793D7A09E07F7883E2AC3923B2C919294EB890272C881AB5FCF2F6711563535D16AE22F8BA0D9A96E63F35C36116E1B75BC64CC0E85EAEFBB7B12890E85EAEFBB7B12890E85EAEFBB7B12890E85EAEFBB7B12890E85EAEFBB7B12890E85EAEFBB7B1289==";
		int i;
		long t;
		long e;
		String r;
		System.out.println("start");
		t = System.currentTimeMillis();		
		for (i = 0;i<1;i++){
			r = si.passwordsyn(SNInfo, "266083");
			System.out.println(r);

		}
		  e = System.currentTimeMillis();
		  System.out.println("OK,用时:"+(e-t));	
	}
}
