/*
 * Holds the account's mobile, nickname, sex and level, with the industry pair and the coin and
 * point profile as nested objects; only mobile, nickname and the small industry have setters, so
 * those are the parts the app can change locally.
 */
package fimi.yodo.feimi.model;

/**
 * The signed-in user, as secure/signin answers it.
 */
public class UserModel {

    private String mobile;
    private String nickname;
    private String sex;
    private int level;
    private Industry industry;
    private Profile profile;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSex() {
        return sex;
    }

    public int getLevel() {
        return level;
    }

    public Industry getIndustry() {
        return industry;
    }

    public Profile getProfile() {
        return profile;
    }

    /**
     * big and small are the two levels of the user's industry.
     */
    public static class Industry {
        private String big;
        private String small;

        public String getBig() {
            return big;
        }

        public String getSmall() {
            return small;
        }

        public void setSmall(String small) {
            this.small = small;
        }
    }

    /**
     * Account standing: coin and point balances plus the henchman flag read through isHenchman.
     */
    public static class Profile {
        private int coins;
        private int points;
        private boolean henchman;

        public int getCoins() {
            return coins;
        }

        public int getPoints() {
            return points;
        }

        public boolean isHenchman() {
            return henchman;
        }
    }
}
