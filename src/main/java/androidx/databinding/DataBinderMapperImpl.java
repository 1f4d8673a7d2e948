package androidx.databinding;

/** Normally generated: the mapper DataBindingUtil loads; merges the app's mapper (and, through it, the library ones). */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new venice.amphitrite.DataBinderMapperImpl());
    }
}
