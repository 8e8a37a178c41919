package notificationspush;

/**
 * The device's push token, stored under tokens/<uid>.
 */
public class Token {

    private String token;

    public Token() {

    }

    public Token(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
