/*
 * Declares LotteryProviders, an empty class with no fields or methods.
 */
package ixdelio.com.keralalotteryresultslite;

public class LotteryProviders {
}
