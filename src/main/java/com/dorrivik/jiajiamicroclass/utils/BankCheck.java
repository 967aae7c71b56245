package com.dorrivik.jiajiamicroclass.utils;

/**
 * Bank card numbers: the Luhn check digit, and the issuing bank by the first six digits.
 */
public class BankCheck {

    /** Card prefixes (BIN) and their banks. */
    private static final String[][] BANKS = {
            {"622202", "中国工商银行"}, {"621226", "中国工商银行"},
            {"622848", "中国农业银行"}, {"621700", "中国建设银行"}, {"622700", "中国建设银行"},
            {"436742", "中国建设银行"}, {"456351", "中国银行"}, {"621661", "中国银行"},
            {"622262", "交通银行"}, {"622588", "招商银行"}, {"622188", "中国邮政储蓄银行"},
    };

    /** True when the digits end in their Luhn check digit. */
    public static boolean checkBankCard(String cardId) {
        if (cardId == null || !cardId.matches("\\d{12,19}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < cardId.length(); i++) {
            int digit = cardId.charAt(cardId.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit *= 2;
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }

    /** The bank of a six-digit prefix, "" when it is not known. */
    public static String getNameOfBank(String bin) {
        for (String[] bank : BANKS) {
            if (bank[0].equals(bin)) {
                return bank[1];
            }
        }
        return "";
    }
}
