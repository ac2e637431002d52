/*
 * Implements the app's component tree: a root singleton component plus nested classes for the
 * retained-activity, activity, fragment and view-model levels. Each child is made by a builder
 * that keeps references to its ancestors, and reaches shared bindings by reading their fields. The
 * root's ApiService and AccountResp are cached with DoubleCheck, so one instance of each serves
 * the whole tree, while view models and the RealResp, IMResp, FriendsResp and AppFuncResp objects
 * they take are made anew on each request. SwitchingProvider classes choose what to build by an
 * integer id.
 */
package app.inject;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import app.api.ApiService;

import com.lorrelix.social.arab.base.BaseApp;
import com.lorrelix.social.arab.model.BasicInfoViewModel;
import com.lorrelix.social.arab.model.ConversationViewModel;
import com.lorrelix.social.arab.model.FeedbackViewModel;
import com.lorrelix.social.arab.model.ReportViewModel;
import com.lorrelix.social.arab.model.VerifyViewModel;
import com.lorrelix.social.arab.resp.AppFuncResp;
import com.lorrelix.social.arab.resp.FriendsResp;
import com.lorrelix.social.arab.resp.IMResp;
import com.lorrelix.social.arab.resp.RealResp;
import com.lorrelix.social.arab.ui.conversation.ConversationFragment;
import com.lorrelix.social.arab.ui.feedback.FeedbackActivity;
import com.lorrelix.social.arab.ui.login.newer.BasicInfoFragment;
import com.lorrelix.social.arab.ui.login.newer.NewerActivity;
import com.lorrelix.social.arab.ui.main.MainActivity;
import com.lorrelix.social.arab.ui.real.RealVerifyActivity;
import com.lorrelix.social.arab.ui.real.VerifyFragment;
import com.lorrelix.social.arab.ui.tips.ReportActivity;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_Lifecycle_Factory;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;

import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;
import dagger.internal.SetBuilder;

import app.di.AppModule;
import di.DataModuleProvider_Companion_ProvideApiServiceFactory;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

import account.AccountResp;

import viewmodels.BasicInfoKeyFactory;
import viewmodels.ConversationKeyFactory;
import viewmodels.FeedbackKeyFactory;
import viewmodels.ReportKeyFactory;
import viewmodels.VerifyKeyFactory;

/**
 * Root component; built through Builder, which supplies the two modules the providers below read.
 */
@DaggerGenerated
@SuppressWarnings({"unchecked", "rawtypes", "KotlinInternal", "KotlinInternalInJava"})
public final class SingletonComponentImpl extends AppSingletonComponent {
  // Passed to the ApiService factory; Builder creates a default AppModule when its appModule field
  // is still null.
  public final AppModule appModule;

  // Source of the application Context and Application for every level of the tree.
  public final ApplicationContextModule dataModule;

  // Self-reference handed to builders and providers so the nested static classes can reach the
  // root's fields.
  public final SingletonComponentImpl singletonComponentImpl = this;

  // Cached by DoubleCheck: the first get builds the ApiService and later gets return the same
  // object, so every AccountResp, RealResp, FriendsResp and AppFuncResp shares it.
  public Provider<ApiService> apiProvider;

  // Cached like apiProvider, so BasicInfoViewModel and VerifyViewModel receive the same
  // AccountResp.
  public Provider<AccountResp> repositoryProvider;

  // Both module fields are set before initialize, since the providers it creates read them when
  // get runs.
  public SingletonComponentImpl(AppModule appModule,
      ApplicationContextModule dataModule) {

    this.dataModule = dataModule;
    this.appModule = appModule;
    initialize(appModule, dataModule);

  }

  // Used by HiltBaseApplication, which sets dataModule and then calls build.
  public static Builder builder() {
    return new Builder();
  }

  @Override
  public void inject(BaseApp baseApp) {
  }

  // An empty set means no binding contributes this flag, so the library keeps its default for the
  // fragment getContext fix.
  @Override
  public Set<Boolean> getDisableFragmentGetContextFix() {
    return Collections.emptySet();
  }

  // A new builder per call; each retained component it makes gets its own lifecycle but shares
  // this root's cached objects.
  @Override
  public ActivityRetainedComponentBuilder retainedComponentBuilder() {
    return new ActivityRetainedCBuilder(singletonComponentImpl);
  }

  // Only wraps providers; nothing is built here, and each DoubleCheck caches the first result of
  // its get.
  public final void initialize(final AppModule appModule,
      final ApplicationContextModule dataModule) {
    this.apiProvider = DoubleCheck.provider(new SwitchingProvider<ApiService>(singletonComponentImpl, 0));
    // Case 1 calls apiProvider.get() when a repository is first requested, so apiProvider must
    // already be assigned; assigning it first guarantees that.
    this.repositoryProvider = DoubleCheck.provider(new SwitchingProvider<AccountResp>(singletonComponentImpl, 1));
  }

  // One Provider class serves several bindings, with id choosing one when get runs. Example: id 1
  // builds an AccountResp, which calls apiProvider.get() and so runs id 0 the first time, then
  // reuses the cached ApiService.
  public static final class SwitchingProvider<T> implements Provider<T> {
    public final SingletonComponentImpl singletonComponentImpl;

    public final int id;

    public SwitchingProvider(SingletonComponentImpl singletonComponentImpl, int id) {
      this.singletonComponentImpl = singletonComponentImpl;
      this.id = id;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T get() {
      switch (id) {
        case 0:
        // ApiService is built from the AppModule and the application Context taken from
        // dataModule.
        return (T) DataModuleProvider_Companion_ProvideApiServiceFactory.provideApiService(singletonComponentImpl.appModule, ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponentImpl.dataModule));

        case 1:
        // Reads the cached ApiService, so the AccountResp wraps the same instance as the other API
        // clients.
        return (T) new AccountResp(singletonComponentImpl.apiProvider.get());

        default:
        // initialize assigns only ids 0 and 1, so any other id ends here.
        throw new AssertionError(id);
      }
    }
  }

  // Needs no inputs beyond the root, so build can be called directly.
  public static final class ActivityRetainedCBuilder implements ActivityRetainedComponentBuilder {
    public final SingletonComponentImpl singletonComponentImpl;

    public ActivityRetainedCBuilder(SingletonComponentImpl singletonComponentImpl) {
      this.singletonComponentImpl = singletonComponentImpl;
    }

    @Override
    public AppActivityRetainedComponent build() {
      return new ActivityRetainedCImpl(singletonComponentImpl);
    }
  }

  // Retained-activity level; parent of each ActivityCImpl and, through
  // getHiltInternalFactoryFactory, of each ViewModelCImpl.
  public static final class ActivityRetainedCImpl extends AppActivityRetainedComponent {
    public final SingletonComponentImpl singletonComponentImpl;

    public final ActivityRetainedCImpl activityRetainedCImpl = this;

    /**
     * DoubleCheck keeps one ActivityRetainedLifecycle per instance of this class, so repeated
     * getActivityRetainedLifecycle calls return the same object.
     */
    public Provider<ActivityRetainedLifecycle> lifecycleProvider;

    public ActivityRetainedCImpl(SingletonComponentImpl singletonComponentImpl) {
      this.singletonComponentImpl = singletonComponentImpl;

      initialize();

    }

    @SuppressWarnings("unchecked")
    public final void initialize() {
      this.lifecycleProvider = DoubleCheck.provider(new SwitchingProvider<ActivityRetainedLifecycle>(singletonComponentImpl, activityRetainedCImpl, 0));
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      return lifecycleProvider.get();
    }

    /**
     * Every activity component built here shares this retained component and its lifecycle.
     */
    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      return new ActivityCBuilder(singletonComponentImpl, activityRetainedCImpl);
    }

    public static final class SwitchingProvider<T> implements Provider<T> {
      public final SingletonComponentImpl singletonComponentImpl;

      public final ActivityRetainedCImpl activityRetainedCImpl;

      public final int id;

      public SwitchingProvider(SingletonComponentImpl singletonComponentImpl,
          ActivityRetainedCImpl activityRetainedCImpl, int id) {
        this.singletonComponentImpl = singletonComponentImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0:
          // The only id here; it creates a new lifecycle object, which the DoubleCheck wrapper
          // then caches.
          return (T) ActivityRetainedComponentManager_Lifecycle_Factory.newInstance();

          default:
          throw new AssertionError(id);
        }
      }
    }
  }

  // Collects the Activity that build requires, plus the ancestor references it passes on.
  public static final class ActivityCBuilder implements ActivityComponentBuilder {
    public final SingletonComponentImpl singletonComponentImpl;

    public final ActivityRetainedCImpl activityRetainedCImpl;

    public Activity activity;

    public ActivityCBuilder(SingletonComponentImpl singletonComponentImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonComponentImpl = singletonComponentImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ActivityCBuilder activity(Activity activity) {
      // A null activity throws NullPointerException here rather than at build.
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public AppActivityComponent build() {
      // Throws IllegalStateException if activity was never set.
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      return new ActivityCImpl(singletonComponentImpl, activityRetainedCImpl, activity);
    }
  }

  // Activity level; parent of fragment components and source of the view-model factory used by
  // this activity and its fragments.
  public static final class ActivityCImpl extends AppActivityComponent {
    public final SingletonComponentImpl singletonComponentImpl;

    public final ActivityRetainedCImpl activityRetainedCImpl;

    public final ActivityCImpl activityCImpl = this;

    public ActivityCImpl(SingletonComponentImpl singletonComponentImpl,
        ActivityRetainedCImpl activityRetainedCImpl, Activity activityParam) {
      this.singletonComponentImpl = singletonComponentImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;


    }

    @Override
    public void injectNewerActivity(NewerActivity newerActivity) {
    }

    @Override
    public void injectRealVerifyActivity(RealVerifyActivity realVerifyActivity) {
    }

    @Override
    public void injectMainActivity(MainActivity mainActivity) {
    }

    @Override
    public void injectReportActivity(ReportActivity reportActivity) {
    }

    @Override
    public void injectFeedbackActivity(FeedbackActivity feedbackActivity) {
    }

    /**
     * Returns the five view-model keys, one from each key factory, sized for five entries and
     * rebuilt on each call.
     */
    public Set<String> getViewModelKeys() {
      return SetBuilder.<String>newSetBuilder(5).add(BasicInfoKeyFactory.keyBasicInfoViewModel()).add(ConversationKeyFactory.keyConversationViewModel()).add(FeedbackKeyFactory.keyFeedbackViewModel()).add(ReportKeyFactory.keyReportViewModel()).add(VerifyKeyFactory.keyVerifyViewModel()).build();
    }

    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
      return new FragmentCBuilder(singletonComponentImpl, activityRetainedCImpl, activityCImpl);
    }

    /**
     * Builds a new factory-factory per call from the Application, the key set and a fresh
     * ViewModelCBuilder; that builder links to the retained component rather than this activity,
     * so the view models it makes are children of the retained level.
     */
    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonComponentImpl.dataModule), getViewModelKeys(), new ViewModelCBuilder(singletonComponentImpl, activityRetainedCImpl));
    }
  }

  // Collects the Fragment that build requires; keeps references to all three ancestor levels.
  public static final class FragmentCBuilder implements FragmentComponentBuilder {
    public final SingletonComponentImpl singletonComponentImpl;

    public final ActivityRetainedCImpl activityRetainedCImpl;

    public final ActivityCImpl activityCImpl;

    public Fragment fragment;

    public FragmentCBuilder(SingletonComponentImpl singletonComponentImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.singletonComponentImpl = singletonComponentImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public FragmentCBuilder fragment(Fragment fragment) {
      // A null fragment throws NullPointerException immediately.
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    @Override
    public AppFragmentComponent build() {
      // Throws IllegalStateException when fragment was not set.
      Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      return new FragmentCImpl(singletonComponentImpl, activityRetainedCImpl, activityCImpl, fragment);
    }
  }

  // Fragment level under one ActivityCImpl.
  public static final class FragmentCImpl extends AppFragmentComponent {
    public final SingletonComponentImpl singletonComponentImpl;

    public final ActivityRetainedCImpl activityRetainedCImpl;

    public final ActivityCImpl activityCImpl;

    public final FragmentCImpl fragmentCImpl = this;

    public FragmentCImpl(SingletonComponentImpl singletonComponentImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        Fragment fragmentParam) {
      this.singletonComponentImpl = singletonComponentImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;


    }

    @Override
    public void injectVerifyFragment(VerifyFragment verifyFragment) {
    }

    @Override
    public void injectConversationFragment(ConversationFragment conversationFragment) {
    }

    @Override
    public void injectBasicInfoFragment(BasicInfoFragment basicInfoFragment) {
    }

    /**
     * Delegates to the owning activity, so a fragment uses the same view-model keys and retained
     * parent as its activity.
     */
    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      return activityCImpl.getHiltInternalFactoryFactory();
    }
  }

  // Builds one ViewModelCImpl per build call; the SavedStateHandle is required.
  public static final class ViewModelCBuilder implements ViewModelComponentBuilder {
    public final SingletonComponentImpl singletonComponentImpl;

    public final ActivityRetainedCImpl activityRetainedCImpl;

    public SavedStateHandle savedStateHandle;

    public ViewModelCBuilder(SingletonComponentImpl singletonComponentImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonComponentImpl = singletonComponentImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ViewModelCBuilder savedStateHandle(SavedStateHandle handle) {
      // A null handle throws NullPointerException here.
      this.savedStateHandle = Preconditions.checkNotNull(handle);
      return this;
    }

    @Override
    public AppViewModelComponent build() {
      // Throws IllegalStateException if no SavedStateHandle was given.
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      return new ViewModelCImpl(singletonComponentImpl, activityRetainedCImpl, savedStateHandle);
    }
  }

  // View-model level; holds one SavedStateHandle and hands it to each view model it builds that
  // takes one.
  public static final class ViewModelCImpl extends AppViewModelComponent {
    public final SingletonComponentImpl singletonComponentImpl;

    public final ActivityRetainedCImpl activityRetainedCImpl;

    public final SavedStateHandle savedStateHandle;

    public final ViewModelCImpl viewModelCImpl = this;

    /**
     * These five providers are plain SwitchingProviders without DoubleCheck, so each get builds a
     * new view model.
     */
    public Provider<BasicInfoViewModel> basicInfoViewModelProvider;

    public Provider<ConversationViewModel> conversationViewModelProvider;

    public Provider<FeedbackViewModel> feedbackViewModelProvider;

    public Provider<ReportViewModel> reportViewModelProvider;

    public Provider<VerifyViewModel> verifyViewModelProvider;

    public ViewModelCImpl(SingletonComponentImpl singletonComponentImpl,
        ActivityRetainedCImpl activityRetainedCImpl, SavedStateHandle savedStateHandleParam) {
      this.singletonComponentImpl = singletonComponentImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.savedStateHandle = savedStateHandleParam;

      initialize(savedStateHandleParam);

    }

    /**
     * Each call creates a new RealResp around the shared ApiService, so BasicInfoViewModel and
     * VerifyViewModel get separate ones.
     */
    public final RealResp realResp() {
      return new RealResp(singletonComponentImpl.apiProvider.get());
    }

    /**
     * IMResp takes only the application Context, not the ApiService.
     */
    public final IMResp iMResp() {
      return new IMResp(ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponentImpl.dataModule));
    }

    public final FriendsResp friendsResp() {
      return new FriendsResp(singletonComponentImpl.apiProvider.get());
    }

    /**
     * New per call, so FeedbackViewModel and ReportViewModel each get a separate AppFuncResp over
     * the shared ApiService.
     */
    public final AppFuncResp appFuncResp() {
      return new AppFuncResp(singletonComponentImpl.apiProvider.get());
    }

    /**
     * Only stores providers; no view model exists until a provider's get runs.
     */
    @SuppressWarnings("unchecked")
    public final void initialize(final SavedStateHandle savedStateHandleParam) {
      this.basicInfoViewModelProvider = new SwitchingProvider<>(singletonComponentImpl, activityRetainedCImpl, viewModelCImpl, 0);
      this.conversationViewModelProvider = new SwitchingProvider<>(singletonComponentImpl, activityRetainedCImpl, viewModelCImpl, 1);
      this.feedbackViewModelProvider = new SwitchingProvider<>(singletonComponentImpl, activityRetainedCImpl, viewModelCImpl, 2);
      this.reportViewModelProvider = new SwitchingProvider<>(singletonComponentImpl, activityRetainedCImpl, viewModelCImpl, 3);
      this.verifyViewModelProvider = new SwitchingProvider<>(singletonComponentImpl, activityRetainedCImpl, viewModelCImpl, 4);
    }

    /**
     * Maps each view model's fully qualified class name to its provider, rebuilt on each call; the
     * raw Provider casts are needed because under Java generics a Provider<BasicInfoViewModel> is
     * not a Provider<ViewModel>.
     */
    @Override
    public Map<String, javax.inject.Provider<ViewModel>> getHiltViewModelMap() {
      return MapBuilder.<String, javax.inject.Provider<ViewModel>>newMapBuilder(5).put("com.lorrelix.social.arab.model.BasicInfoViewModel", ((Provider) basicInfoViewModelProvider)).put("com.lorrelix.social.arab.model.ConversationViewModel", ((Provider) conversationViewModelProvider)).put("com.lorrelix.social.arab.model.FeedbackViewModel", ((Provider) feedbackViewModelProvider)).put("com.lorrelix.social.arab.model.ReportViewModel", ((Provider) reportViewModelProvider)).put("com.lorrelix.social.arab.model.VerifyViewModel", ((Provider) verifyViewModelProvider)).build();
    }

    /**
     * Ids 0 to 4 follow the order used in initialize: BasicInfo, Conversation, Feedback, Report,
     * Verify.
     */
    public static final class SwitchingProvider<T> implements Provider<T> {
      public final SingletonComponentImpl singletonComponentImpl;

      public final ActivityRetainedCImpl activityRetainedCImpl;

      public final ViewModelCImpl viewModelCImpl;

      public final int id;

      public SwitchingProvider(SingletonComponentImpl singletonComponentImpl,
          ActivityRetainedCImpl activityRetainedCImpl, ViewModelCImpl viewModelCImpl, int id) {
        this.singletonComponentImpl = singletonComponentImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.viewModelCImpl = viewModelCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0:
          // Example: id 0 yields a BasicInfoViewModel with this component's SavedStateHandle, a
          // new RealResp and the root's single AccountResp.
          return (T) new BasicInfoViewModel(viewModelCImpl.savedStateHandle, viewModelCImpl.realResp(), singletonComponentImpl.repositoryProvider.get());

          case 1:
          // Takes no SavedStateHandle; gets a new IMResp and a new FriendsResp.
          return (T) new ConversationViewModel(viewModelCImpl.iMResp(), viewModelCImpl.friendsResp());

          case 2:
          return (T) new FeedbackViewModel(viewModelCImpl.savedStateHandle, viewModelCImpl.appFuncResp());

          case 3:
          return (T) new ReportViewModel(viewModelCImpl.savedStateHandle, viewModelCImpl.appFuncResp());

          case 4:
          // Argument order differs from case 0: the AccountResp comes before the RealResp.
          return (T) new VerifyViewModel(viewModelCImpl.savedStateHandle, singletonComponentImpl.repositoryProvider.get(), viewModelCImpl.realResp());

          default:
          // Reached only by an id outside 0 to 4.
          throw new AssertionError(id);
        }
      }
    }
  }

  // dataModule is required; appModule falls back to a new AppModule when left null.
  public static final class Builder {
    public AppModule appModule;

    public ApplicationContextModule dataModule;

    public Builder() {
    }

    public Builder dataModule(ApplicationContextModule dataModule) {
      // A null module throws NullPointerException immediately.
      this.dataModule = Preconditions.checkNotNull(dataModule);
      return this;
    }

    public AppSingletonComponent build() {
      // Fallback so callers that never set appModule, such as HiltBaseApplication, still get one.
      if (appModule == null) {
        this.appModule = new AppModule();
      }
      // Throws IllegalStateException if dataModule was never set.
      Preconditions.checkBuilderRequirement(dataModule, ApplicationContextModule.class);
      return new SingletonComponentImpl(appModule, dataModule);
    }
  }
}
