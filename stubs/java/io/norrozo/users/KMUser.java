// Stand-in for the chat SDK's user (not served by any registry): the four values the app compares,
// under the shortened getter names that it calls.
package io.norrozo.users;

public class KMUser {
    private final String userId;
    private final String displayName;
    private final String email;
    private final String contactNumber;

    public KMUser(String userId, String displayName, String email, String contactNumber) {
        this.userId = userId;
        this.displayName = displayName;
        this.email = email;
        this.contactNumber = contactNumber;
    }

    public String p() {
        return userId;
    }

    public String e() {
        return displayName;
    }

    public String f() {
        return email;
    }

    public String c() {
        return contactNumber;
    }
}
