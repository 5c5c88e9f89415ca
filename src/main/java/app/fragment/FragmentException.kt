package app.fragment

import androidx.fragment.app.Fragment

/**
 * 异常
 * @property fragment Fragment
 */
abstract class FragmentException(
    val fragment: Fragment,
    message: String?
) : RuntimeException(message)
