package com.obvetix.radiolikemee.commons

import com.obvetix.radiolikemee.ui.registration.RegistrationField
import com.obvetix.regiocastapi.model.account.Other
import com.obvetix.regiocastapi.model.account.Tasks

object NewsletterChecker {

    /**
     * Checks whether the account's newsletter opt-in question is still open. There are two possible
     * results that this function can call.
     *
     * @param tasks the tasks that are target for checking the newsletter opt-in
     * @param onTasks called when user should be forwarded to the profile screen, because there are outstanding tasks
     * @param onNewsletter called when the newsletter opt-in was checked. Parameter: true when the opt-in is still open
     */
    @JvmStatic
    fun checkNewsletter(tasks: Tasks?, onTasks: () -> Unit, onNewsletter: (optIn: Boolean) -> Unit) {
        // Outstanding registration fields take priority, and the opt-in is checked only when none
        // match.
        if(containsKnownField(tasks)) onTasks()
        else {
            // Null tasks or no "newsletter_opt_in" entry report false.
            val optIn = hasNewsletterOptIn(tasks)
            onNewsletter(optIn)
        }
    }

    /**
     * If the tasks reference an "other" object that is newsletter_opt_in, then this function
     * returns true, otherwise false;
     *
     * @return true if the newsletter opt-in is still open.
     */
    private fun hasNewsletterOptIn(tasks: Tasks?): Boolean =
        tasks?.other?.find { it.requirement == "newsletter_opt_in" } != null

    /**
     * If the provided tasks contain any of the registration screen fields, then it returns true.
     *
     * @return true if the tasks contain any fields that are related to the Registration.
     */
    fun containsKnownField(tasks: Tasks?): Boolean {
        // Compares each RegistrationField's value string against field.field.
        val registrationFields = RegistrationField.values().map { it.value }.toList()
        // Null tasks, null fields or an empty list all give false.
        return tasks?.fields?.takeIf { it.isNotEmpty() }?.let {
            // forEach is inline, so the return true exits containsKnownField at the first match.
            it.forEach { field ->
                if(registrationFields.contains(field.field)) return true
            }
            return false
        } ?: false
    }
}
