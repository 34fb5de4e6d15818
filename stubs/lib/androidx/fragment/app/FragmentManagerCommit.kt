// Stand-in for fragment-ktx's FragmentManager.commit (androidx.fragment:fragment-ktx, not served): runs body on a new
// transaction of this manager, then commits it (allowing state loss when asked).
@file:JvmName("FragmentManagerCommitKt")

package androidx.fragment.app

inline fun FragmentManager.commit(allowStateLoss: Boolean = false, body: FragmentTransaction.() -> Unit) {
    val transaction = beginTransaction()
    transaction.body()
    if (allowStateLoss) transaction.commitAllowingStateLoss() else transaction.commit()
}
