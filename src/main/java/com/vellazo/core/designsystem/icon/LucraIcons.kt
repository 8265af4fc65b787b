/*
 * The design system's icons, as drawable resource ids.
 */
package com.vellazo.core.designsystem.icon

import com.vellazo.feature.transaction_history.R

object LucraIcons {
    val CarrotDown = R.drawable.ic_carrot_down
}
