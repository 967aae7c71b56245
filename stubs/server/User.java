package server;

import java.math.BigDecimal;

/**
 * Stub server: one account and what the server keeps of it (wallet, points, membership).
 */
public class User {
    public String uid;
    public String phone;
    /** MD5 of the password, as the app sends it. */
    public String pwd;
    public String name = "";
    public String icon = "";
    public String sheng = "";
    public String shi = "";
    public String qu = "";
    public String school = "";
    public String email = "";
    /** The wallet balance in yuan. */
    public BigDecimal money = BigDecimal.ZERO;
    /** Points. */
    public int integral;
    /** Last day of the membership, yyyy-MM-dd; "" when not a member. */
    public String vipUntil = "";
    /** Poverty certification: "0" none, "2" approved, "3" under review. */
    public String authationType = "0";
}
