/*
 * Treats two KMUser values as the same when all four compared accessors are equal; a null other
 * user never matches.
 */
package app.user.compare

import io.norrozo.users.KMUser

fun KMUser.isSameUser(other: KMUser?) = compareUsers(this, other)

private fun compareUsers(a: KMUser, b: KMUser?): Boolean {
    return b != null && b.p() == a.p() && b.e() == a.e() && b.f() == a.f() && b.c() == a.c()
}
