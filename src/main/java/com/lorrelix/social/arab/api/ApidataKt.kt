/*
 * Extension helpers that build updated copies of a UserDetail from account info, photos, voice,
 * questions, tags, job or rank, and read derived flags from AccountInfo and ChatInfo. Each
 * UserDetail helper returns a copy and leaves the receiver unchanged; list edits work on a new
 * mutable copy of the list.
 */
@file:JvmName("ApidataKt")

package com.lorrelix.social.arab.api

fun UserDetail.applyAccountInfo(info: AccountInfo): UserDetail {
    return copy(
        uid = info.uid,
        displayUid = info.displayUid,
        icon = info.icon,
        sex = info.sex,
        nickname = info.nickname,
        remark = info.remark,
        born = info.birthday,
        sign = info.signature,
        isReal = info.isReal,
        hasVip = info.hasVip,
        country = info.country,
    )
}

fun UserDetail.withPhotos(photos: List<Photo>?, isReal: Boolean): UserDetail {
    return copy(photos = photos, isReal = isReal)
}

fun UserDetail.prependPhoto(url: String?, isReal: Boolean): UserDetail {
    // A null photo list starts empty, so the result is just the new photo; for example, [a, b]
    // becomes [new, b].
    val photos = this.photos?.toMutableList() ?: mutableListOf()
    // The new photo replaces the current first one
    photos.removeFirstOrNull()
    photos.add(0, Photo(url, isReal, ""))
    return copy(photos = photos)
}

fun UserDetail.withVoice(voice: Voice?): UserDetail = copy(voice = voice)

fun UserDetail.replaceQuestion(qa: UserQA): UserDetail {
    val list = this.qaList?.toMutableList() ?: mutableListOf()
    // Removing every entry with the same id before appending makes this an upsert: the updated
    // question moves to the end and duplicates collapse into one.
    list.removeAll { it.id == qa.id }
    list.add(qa)
    return copy(qaList = list)
}

fun UserDetail.removeQuestion(id: Int): UserDetail {
    // A null list stays null rather than becoming empty.
    val list = this.qaList?.toMutableList()
    list?.removeAll { it.id == id }
    return copy(qaList = list)
}

fun UserDetail.withImpressTags(tags: List<ImpressTag>?): UserDetail = copy(impressTags = tags)

fun UserDetail.withBasicTags(tags: List<BasicTag>?): UserDetail = copy(tags = tags)

fun UserDetail.withJob(job: Map<String, String>): UserDetail = copy(job = job)

fun UserDetail.withRank(rank: Int): UserDetail = copy(rank = rank)

fun AccountInfo.getDisplayName(): String {
    // The remark wins unless it is null or empty; the result is never null.
    return if (remark.isNullOrEmpty()) nickname.orEmpty() else remark.orEmpty()
}

/**
 * Any sex value other than 1, including 0, counts as not male.
 */
fun AccountInfo.isNotMale(): Boolean = sex != 1

fun ChatInfo.isSafeModeEnabled(): Boolean = safeMode != 0

fun ChatInfo.hasRemainingChats(): Boolean = remainCount > 0
