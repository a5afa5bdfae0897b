package androidx.databinding;

/** Generated per app by the data-binding compiler: DataBindingUtil finds the app's mapper through it. */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.dorvinia.app.singplaybox.DataBinderMapperImpl());
  }
}
