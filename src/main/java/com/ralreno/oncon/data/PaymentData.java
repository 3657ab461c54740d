package com.ralreno.oncon.data;

/**
 * Plain holder. All bank values are kept as unparsed strings.
 */
public class PaymentData {
    public String bankNo;
    public String bankAccount;
    public String bankCardToken;
    public String mainFlag;
}
