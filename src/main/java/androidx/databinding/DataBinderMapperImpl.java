package androidx.databinding;

/**
 * The app's merged mapper: the application module's mapper, which lists every module mapper as a
 * dependency.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.syvotia.mvvmcomponent.DataBinderMapperImpl());
  }
}
