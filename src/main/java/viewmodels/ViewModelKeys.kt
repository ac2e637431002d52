// Hand-written Hilt view-model keys: the key each view model is known by in the Hilt factory
// (SingletonComponentImpl), and the modules the retained and view-model components list.
package viewmodels

import dagger.Module

object BasicInfoKeyFactory {
    @JvmStatic fun keyBasicInfoViewModel() = "com.lorrelix.social.arab.model.BasicInfoViewModel"
}

object ConversationKeyFactory {
    @JvmStatic fun keyConversationViewModel() = "com.lorrelix.social.arab.model.ConversationViewModel"
}

object FeedbackKeyFactory {
    @JvmStatic fun keyFeedbackViewModel() = "com.lorrelix.social.arab.model.FeedbackViewModel"
}

object ReportKeyFactory {
    @JvmStatic fun keyReportViewModel() = "com.lorrelix.social.arab.model.ReportViewModel"
}

object VerifyKeyFactory {
    @JvmStatic fun keyVerifyViewModel() = "com.lorrelix.social.arab.model.VerifyViewModel"
}

@Module interface BasicInfoKeyModule
@Module interface ConversationKeyModule
@Module interface FeedbackKeyModule
@Module interface ReportKeyModule
@Module interface VerifyKeyModule

@Module interface BasicInfoBindsModule
@Module interface ConversationBindsModule
@Module interface FeedbackBindsModule
@Module interface ReportBindsModule
@Module interface VerifyBindsModule
