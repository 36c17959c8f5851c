/*
 * Detects and replaces bracketed name placeholders in a template string with fields of a Contact.
 */
package app.templates;

import com.beltabex.mobicommons.people.contact.Contact;

public class ContactTemplate {
    /**
     * fillTemplate refers to these entries by index, so their order must not change.
     */
    private static String[] placeholders = new String[]{"[fullname]","[name]","[fname]","[mname]","[lname]"};

    public static boolean containsPlaceholder (String template){
        for (String placeholder: placeholders){
            // A null template throws NullPointerException here.
            if (template.contains(placeholder)) return true;
        }
        return false;
    }
    public static String fillTemplate (String template, Contact contact){
        // [fullname] and [name] both receive contact.k(). replace substitutes every occurrence. If
        // any of these getters returns null, replace throws NullPointerException.
        template = template.replace(placeholders[0], contact.k());
        template = template.replace(placeholders[1], contact.k());
        template = template.replace(placeholders[2], contact.i());
        template = template.replace(placeholders[3], contact.r());
        // Each step also scans text inserted by earlier steps, so a first name that reads
        // "[lname]" is itself replaced here.
        template = template.replace(placeholders[4], contact.n());
        return template;
    }
    }
