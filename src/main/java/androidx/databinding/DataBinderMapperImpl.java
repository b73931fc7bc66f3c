package androidx.databinding;

/**
 * The mapper DataBindingUtil instantiates by name: it adds the app's mapper, which in turn brings
 * in the base adapters' mapper through collectDependencies.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  /**
   * Package-private, yet DataBindingUtil still reaches it when it creates the mapper by class
   * name.
   */
  DataBinderMapperImpl() {
    addMapper(new com.welvetra.recall.android.DataBinderMapperImpl());
  }
}
