/*
 * A predicate that is true only for a Photo whose path equals the stored path.
 */
package com.lorrelix.social.arab.ui.personal

import com.lorrelix.social.arab.api.Photo

class RemovePathFilter(val path: String) : Function1<Photo, Boolean> {
    override fun invoke(it: Photo) = it.path == path
}
