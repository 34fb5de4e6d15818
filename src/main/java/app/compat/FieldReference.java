package app.compat;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class FieldReference extends GeneratedMessageLite implements MessageLiteOrBuilder {
    private static final FieldReference DEFAULT_INSTANCE;
    public static final int FIELD_PATH_FIELD_NUMBER = 2;
    private static volatile Parser<FieldReference> PARSER;
    private String fieldPath_ = "";

    static {
        FieldReference fieldReference = new FieldReference();
        DEFAULT_INSTANCE = fieldReference;
        GeneratedMessageLite.registerDefaultInstance(FieldReference.class, fieldReference);
    }

    public static FieldReference getDefault() {
        return DEFAULT_INSTANCE;
    }

    public static void setFieldPath(FieldReference fieldReference, String fieldPath) {
        fieldReference.getClass();
        fieldPath.getClass();
        fieldReference.fieldPath_ = fieldPath;
    }

    public static FieldReference getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static FieldReferenceBuilderImpl newBuilder() {
        return (FieldReferenceBuilderImpl) DEFAULT_INSTANCE.createBuilder();
    }

    public final String getFieldPath() {
        return this.fieldPath_;
    }

    @Override // com.google.protobuf.GeneratedMessageLite
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object obj, Object obj2) {
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new FieldReference();
            case NEW_BUILDER:
                return new FieldReferenceBuilderImpl();
            case BUILD_MESSAGE_INFO:
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\0\u0001\0\0\u0002\u0002\u0001\0\0\0\u0002\u0208", new Object[]{"fieldPath_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser parser = PARSER;
                if (parser == null) {
                    synchronized (FieldReference.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case GET_MEMOIZED_IS_INITIALIZED:
                return (byte) 1;
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }
}
