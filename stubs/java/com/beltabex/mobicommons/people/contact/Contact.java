// Stand-in for the chat SDK's contact (not served by any registry): the name parts under the
// shortened getter names that the app calls.
package com.beltabex.mobicommons.people.contact;

public class Contact {
    private final String firstName;
    private final String middleName;
    private final String lastName;

    public Contact(String firstName, String middleName, String lastName) {
        this.firstName = firstName;
        this.middleName = middleName;
        this.lastName = lastName;
    }

    /** The full name: the parts that are set, joined by spaces. */
    public String k() {
        StringBuilder name = new StringBuilder();
        for (String part : new String[]{firstName, middleName, lastName}) {
            if (part != null && !part.isEmpty()) {
                if (name.length() > 0) name.append(' ');
                name.append(part);
            }
        }
        return name.toString();
    }

    public String i() {
        return firstName;
    }

    public String r() {
        return middleName;
    }

    public String n() {
        return lastName;
    }
}
