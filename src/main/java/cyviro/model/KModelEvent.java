package cyviro.model;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.ProtocolMessageEnum;
import com.google.protobuf.RepeatedFieldBuilder;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class KModelEvent {
    private static final Descriptors.Descriptor internal_static_model_CSUploadEvent_descriptor;
    private static final GeneratedMessage.FieldAccessorTable internal_static_model_CSUploadEvent_fieldAccessorTable;
    private static final Descriptors.Descriptor internal_static_model_SCUploadEvent_descriptor;
    private static final GeneratedMessage.FieldAccessorTable internal_static_model_SCUploadEvent_fieldAccessorTable;
    private static final Descriptors.Descriptor internal_static_model_KEventItem_descriptor;
    private static final GeneratedMessage.FieldAccessorTable internal_static_model_KEventItem_fieldAccessorTable;
    private static Descriptors.FileDescriptor descriptor;
    
    private KModelEvent() {
    }
    
    public static void registerAllExtensions(ExtensionRegistry registry) {
    }
    
    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }
    
    static {
        // Serialized form of model_uploadevent.proto
        String[] descriptorData = {"\n\u0017model_uploadevent.proto\u0012\u0005model\"1\n\rCSUpload"+"Event\u0012 \n\u0005items\u0018\u0001 \u0003(\u000b2\u0011.mod"+"el.KEventItem\"\u001d\n\rSCUploadEvent\u0012\f\n\u0004succ\u0018\u0001 \u0001"+"(\b\"V\n\nKEventItem\u0012\u0011\n\ttimeStamp\u0018\u0001 \u0001(\u0003\u0012\u000f\n\u0007eventId"+"\u0018\u0002 \u0001(\u0003\u0012$\n\teventType\u0018\u0003 \u0001(\u000e2\u0011.model.EEvent"+"Type*\u00a3\u0001\n\nEEventType\u0012\r\n\tEEVT_NONE\u0010\u0000\u0012\u0011\n\rEEVT_ON"+"ECLICK\u0010\u0001\u0012\u0014\n\u0010EEVT_DOUBLECLICK\u0010\u0002\u0012\u0012\n\u000eEEVT_LONGCLI"+"CK\u0010\u0003\u0012\u000f\n\u000bEEVT_FLIPUP\u0010\u0004\u0012\u0011\n\rEEVT_FLIPDOWN\u0010\u0005\u0012\u0011\n\r"+"EEVT_FLIPLEFT\u0010\u0006\u0012\u0012\n\u000eEEVT_FLIPRIGHT\u0010\u0007B\u001f\n\u000eproto"+"zyj.modelB\u000bKModelEventH\u0001b\u0006proto3"};
        descriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[0]);
        internal_static_model_CSUploadEvent_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(0);
        internal_static_model_CSUploadEvent_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_model_CSUploadEvent_descriptor, new String[]{"Items"});
        internal_static_model_SCUploadEvent_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(1);
        internal_static_model_SCUploadEvent_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_model_SCUploadEvent_descriptor, new String[]{"Succ"});
        internal_static_model_KEventItem_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(2);
        internal_static_model_KEventItem_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_model_KEventItem_descriptor, new String[]{"TimeStamp", "EventId", "EventType"});
    }
    
    public enum EEventType implements ProtocolMessageEnum {
        EEVT_NONE(0, 0),
        EEVT_ONECLICK(1, 1),
        EEVT_DOUBLECLICK(2, 2),
        EEVT_LONGCLICK(3, 3),
        EEVT_FLIPUP(4, 4),
        EEVT_FLIPDOWN(5, 5),
        EEVT_FLIPLEFT(6, 6),
        EEVT_FLIPRIGHT(7, 7),
        UNRECOGNIZED(-1, -1);
        
        public static final int EEVT_DOUBLECLICK_VALUE = 2;
        public static final int EEVT_FLIPDOWN_VALUE = 5;
        public static final int EEVT_FLIPLEFT_VALUE = 6;
        public static final int EEVT_FLIPRIGHT_VALUE = 7;
        public static final int EEVT_FLIPUP_VALUE = 4;
        public static final int EEVT_LONGCLICK_VALUE = 3;
        public static final int EEVT_NONE_VALUE = 0;
        public static final int EEVT_ONECLICK_VALUE = 1;
        private static final Internal.EnumLiteMap<EEventType> internalValueMap;
        private static final EEventType[] VALUES;
        private final int index;
        private final int value;
        
        @Override
        public final int getNumber() {
            if (this.index == -1) {
                throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
            }
            return this.value;
        }
        
        public static EEventType valueOf(int value) {
            switch (value) {
                case 0:
                    return EEVT_NONE;
                case 1:
                    return EEVT_ONECLICK;
                case 2:
                    return EEVT_DOUBLECLICK;
                case 3:
                    return EEVT_LONGCLICK;
                case 4:
                    return EEVT_FLIPUP;
                case 5:
                    return EEVT_FLIPDOWN;
                case 6:
                    return EEVT_FLIPLEFT;
                case 7:
                    return EEVT_FLIPRIGHT;
                default:
                    return null;
            }
        }
        
        public static Internal.EnumLiteMap<EEventType> internalGetValueMap() {
            return internalValueMap;
        }
        
        static {
            internalValueMap = new Internal.EnumLiteMap<EEventType>() {
                @Override
                public EEventType findValueByNumber(int number) {
                    return EEventType.valueOf(number);
                }
            };
            VALUES = values();
        }
        
        @Override
        public final Descriptors.EnumValueDescriptor getValueDescriptor() {
            return getDescriptor().getValues().get(this.index);
        }
        
        @Override
        public final Descriptors.EnumDescriptor getDescriptorForType() {
            return getDescriptor();
        }
        
        public static final Descriptors.EnumDescriptor getDescriptor() {
            return KModelEvent.getDescriptor().getEnumTypes().get(0);
        }
        
        public static EEventType valueOf(Descriptors.EnumValueDescriptor desc) {
            if (desc.getType() != getDescriptor()) {
                throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
            }
            if (desc.getIndex() == -1) {
                return UNRECOGNIZED;
            }
            return VALUES[desc.getIndex()];
        }
        
        EEventType(int index, int value) {
            this.index = index;
            this.value = value;
        }
    }
    
    public static final class CSUploadEvent extends GeneratedMessage implements CSUploadEventOrBuilder {
        public static final int ITEMS_FIELD_NUMBER = 1;
        private static final long serialVersionUID = 0;
        private static final CSUploadEvent DEFAULT_INSTANCE = new CSUploadEvent();
        private static final Parser<CSUploadEvent> PARSER = new AbstractParser<CSUploadEvent>() {
            @Override
            public CSUploadEvent parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                try {
                    return new CSUploadEvent(input, extensionRegistry);
                } catch (RuntimeException e) {
                    if (e.getCause() instanceof InvalidProtocolBufferException) {
                        throw ((InvalidProtocolBufferException) e.getCause());
                    }
                    throw e;
                }
            }
        };
        private byte memoizedIsInitialized;
        private List<KEventItem> items_;
        
        private CSUploadEvent(GeneratedMessage.Builder<?> builder) {
            super(builder);
            this.memoizedIsInitialized = -1;
        }
        
        private CSUploadEvent() {
            this.memoizedIsInitialized = -1;
            this.items_ = Collections.emptyList();
        }
        
        @Override
        public final UnknownFieldSet getUnknownFields() {
            return UnknownFieldSet.getDefaultInstance();
        }
        
        private CSUploadEvent(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
            this();
            boolean done = false;
            int mutable_bitField0_ = 0;
            try {
                while (!done) {
                    try {
                        int tag = input.readTag();
                        if (tag != 0) {
                            if (tag == 10) {
                                if ((mutable_bitField0_ & 1) != 1) {
                                    this.items_ = new ArrayList<>();
                                    mutable_bitField0_ |= 1;
                                }
                                this.items_.add(input.readMessage(KEventItem.parser(), extensionRegistry));
                                continue;
                            }
                            if (input.skipField(tag)) {
                                continue;
                            }
                        }
                        done = true;
                    } catch (InvalidProtocolBufferException e) {
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e2) {
                        throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                    }
                }
            } finally {
                if ((mutable_bitField0_ & 1) == 1) {
                    this.items_ = Collections.unmodifiableList(this.items_);
                }
            }
        }
        
        public static final Descriptors.Descriptor getDescriptor() {
            return KModelEvent.internal_static_model_CSUploadEvent_descriptor;
        }
        
        @Override
        public GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
            return KModelEvent.internal_static_model_CSUploadEvent_fieldAccessorTable.ensureFieldAccessorsInitialized(CSUploadEvent.class, Builder.class);
        }
        
        @Override
        public List<KEventItem> getItemsList() {
            return this.items_;
        }
        
        @Override
        public List<? extends KEventItemOrBuilder> getItemsOrBuilderList() {
            return this.items_;
        }
        
        @Override
        public int getItemsCount() {
            return this.items_.size();
        }
        
        @Override
        public KEventItem getItems(int index) {
            return this.items_.get(index);
        }
        
        @Override
        public KEventItemOrBuilder getItemsOrBuilder(int index) {
            return this.items_.get(index);
        }
        
        @Override
        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            }
            if (isInitialized == 0) {
                return false;
            }
            this.memoizedIsInitialized = 1;
            return true;
        }
        
        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            for (int i = 0; i < this.items_.size(); i++) {
                output.writeMessage(1, this.items_.get(i));
            }
        }
        
        @Override
        public int getSerializedSize() {
            int size = this.memoizedSize;
            if (size != -1) {
                return size;
            }
            int size2 = 0;
            for (int i = 0; i < this.items_.size(); i++) {
                size2 += CodedOutputStream.computeMessageSize(1, this.items_.get(i));
            }
            this.memoizedSize = size2;
            return size2;
        }
        
        public static CSUploadEvent parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }
        
        public static CSUploadEvent parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }
        
        public static CSUploadEvent parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }
        
        public static CSUploadEvent parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }
        
        public static CSUploadEvent parseFrom(InputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }
        
        public static CSUploadEvent parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }
        
        public static CSUploadEvent parseDelimitedFrom(InputStream input) throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }
        
        public static CSUploadEvent parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }
        
        public static CSUploadEvent parseFrom(CodedInputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }
        
        public static CSUploadEvent parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }
        
        @Override
        public Builder newBuilderForType() {
            return newBuilder();
        }
        
        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }
        
        public static Builder newBuilder(CSUploadEvent prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }
        
        @Override
        public Builder toBuilder() {
            return this == DEFAULT_INSTANCE ? new Builder() : new Builder().mergeFrom(this);
        }
        
        @Override
        protected Builder newBuilderForType(GeneratedMessage.BuilderParent parent) {
            Builder builder = new Builder(parent);
            return builder;
        }
        
        public static final class Builder extends GeneratedMessage.Builder<Builder> implements CSUploadEventOrBuilder {
            private int bitField0_;
            private RepeatedFieldBuilder<KEventItem, KEventItem.Builder, KEventItemOrBuilder> itemsBuilder_;
            private List<KEventItem> items_;
            
            public static final Descriptors.Descriptor getDescriptor() {
                return KModelEvent.internal_static_model_CSUploadEvent_descriptor;
            }
            
            @Override
            public GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
                return KModelEvent.internal_static_model_CSUploadEvent_fieldAccessorTable.ensureFieldAccessorsInitialized(CSUploadEvent.class, Builder.class);
            }
            
            private Builder() {
                this.items_ = Collections.emptyList();
                maybeForceBuilderInitialization();
            }
            
            private Builder(GeneratedMessage.BuilderParent parent) {
                super(parent);
                this.items_ = Collections.emptyList();
                maybeForceBuilderInitialization();
            }
            
            private void maybeForceBuilderInitialization() {
                if (GeneratedMessage.alwaysUseFieldBuilders) {
                    getItemsFieldBuilder();
                }
            }
            
            @Override
            public Builder clear() {
                super.clear();
                if (this.itemsBuilder_ == null) {
                    this.items_ = Collections.emptyList();
                    this.bitField0_ &= -2;
                } else {
                    this.itemsBuilder_.clear();
                }
                return this;
            }
            
            @Override
            public Descriptors.Descriptor getDescriptorForType() {
                return KModelEvent.internal_static_model_CSUploadEvent_descriptor;
            }
            
            @Override
            public CSUploadEvent getDefaultInstanceForType() {
                return CSUploadEvent.getDefaultInstance();
            }
            
            @Override
            public CSUploadEvent build() {
                CSUploadEvent result = buildPartial();
                if (result.isInitialized()) {
                    return result;
                }
                throw newUninitializedMessageException((Message) result);
            }
            
            @Override
            public CSUploadEvent buildPartial() {
                CSUploadEvent result = new CSUploadEvent(this);
                int i = this.bitField0_;
                if (this.itemsBuilder_ == null) {
                    if ((this.bitField0_ & 1) == 1) {
                        this.items_ = Collections.unmodifiableList(this.items_);
                        this.bitField0_ &= -2;
                    }
                    result.items_ = this.items_;
                } else {
                    result.items_ = this.itemsBuilder_.build();
                }
                onBuilt();
                return result;
            }
            
            @Override
            public Builder mergeFrom(Message other) {
                if (other instanceof CSUploadEvent) {
                    return mergeFrom((CSUploadEvent) other);
                }
                super.mergeFrom(other);
                return this;
            }
            
            public Builder mergeFrom(CSUploadEvent other) {
                if (other == CSUploadEvent.getDefaultInstance()) {
                    return this;
                }
                if (this.itemsBuilder_ == null) {
                    if (!other.items_.isEmpty()) {
                        if (this.items_.isEmpty()) {
                            this.items_ = other.items_;
                            this.bitField0_ &= -2;
                        } else {
                            ensureItemsIsMutable();
                            this.items_.addAll(other.items_);
                        }
                        onChanged();
                    }
                } else if (!other.items_.isEmpty()) {
                    if (this.itemsBuilder_.isEmpty()) {
                        this.itemsBuilder_.dispose();
                        this.itemsBuilder_ = null;
                        this.items_ = other.items_;
                        this.bitField0_ &= -2;
                        this.itemsBuilder_ = GeneratedMessage.alwaysUseFieldBuilders ? getItemsFieldBuilder() : null;
                    } else {
                        this.itemsBuilder_.addAllMessages(other.items_);
                    }
                }
                onChanged();
                return this;
            }
            
            @Override
            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                CSUploadEvent parsedMessage = null;
                CSUploadEvent parsedMessage2;
                try {
                    try {
                        parsedMessage2 = (CSUploadEvent) CSUploadEvent.PARSER.parsePartialFrom(input, extensionRegistry);
                    } catch (InvalidProtocolBufferException e) {
                        parsedMessage = (CSUploadEvent) e.getUnfinishedMessage();
                        throw e;
                    }
                } catch (Throwable th) {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                    throw th;
                }
                if (parsedMessage2 != null) {
                    mergeFrom(parsedMessage2);
                }
                return this;
            }
            
            private void ensureItemsIsMutable() {
                if ((this.bitField0_ & 1) != 1) {
                    this.items_ = new ArrayList<>(this.items_);
                    this.bitField0_ |= 1;
                }
            }
            
            @Override
            public List<KEventItem> getItemsList() {
                if (this.itemsBuilder_ == null) {
                    return Collections.unmodifiableList(this.items_);
                }
                return this.itemsBuilder_.getMessageList();
            }
            
            @Override
            public int getItemsCount() {
                if (this.itemsBuilder_ == null) {
                    return this.items_.size();
                }
                return this.itemsBuilder_.getCount();
            }
            
            @Override
            public KEventItem getItems(int index) {
                if (this.itemsBuilder_ == null) {
                    return this.items_.get(index);
                }
                return this.itemsBuilder_.getMessage(index);
            }
            
            public Builder setItems(int index, KEventItem value) {
                if (this.itemsBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensureItemsIsMutable();
                    this.items_.set(index, value);
                    onChanged();
                } else {
                    this.itemsBuilder_.setMessage(index, value);
                }
                return this;
            }
            
            public Builder setItems(int index, KEventItem.Builder builderForValue) {
                if (this.itemsBuilder_ == null) {
                    ensureItemsIsMutable();
                    this.items_.set(index, builderForValue.build());
                    onChanged();
                } else {
                    this.itemsBuilder_.setMessage(index, builderForValue.build());
                }
                return this;
            }
            
            public Builder addItems(KEventItem value) {
                if (this.itemsBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensureItemsIsMutable();
                    this.items_.add(value);
                    onChanged();
                } else {
                    this.itemsBuilder_.addMessage(value);
                }
                return this;
            }
            
            public Builder addItems(int index, KEventItem value) {
                if (this.itemsBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensureItemsIsMutable();
                    this.items_.add(index, value);
                    onChanged();
                } else {
                    this.itemsBuilder_.addMessage(index, value);
                }
                return this;
            }
            
            public Builder addItems(KEventItem.Builder builderForValue) {
                if (this.itemsBuilder_ == null) {
                    ensureItemsIsMutable();
                    this.items_.add(builderForValue.build());
                    onChanged();
                } else {
                    this.itemsBuilder_.addMessage(builderForValue.build());
                }
                return this;
            }
            
            public Builder addItems(int index, KEventItem.Builder builderForValue) {
                if (this.itemsBuilder_ == null) {
                    ensureItemsIsMutable();
                    this.items_.add(index, builderForValue.build());
                    onChanged();
                } else {
                    this.itemsBuilder_.addMessage(index, builderForValue.build());
                }
                return this;
            }
            
            public Builder addAllItems(Iterable<? extends KEventItem> values) {
                if (this.itemsBuilder_ == null) {
                    ensureItemsIsMutable();
                    AbstractMessageLite.Builder.addAll(values, this.items_);
                    onChanged();
                } else {
                    this.itemsBuilder_.addAllMessages(values);
                }
                return this;
            }
            
            public Builder clearItems() {
                if (this.itemsBuilder_ == null) {
                    this.items_ = Collections.emptyList();
                    this.bitField0_ &= -2;
                    onChanged();
                } else {
                    this.itemsBuilder_.clear();
                }
                return this;
            }
            
            public Builder removeItems(int index) {
                if (this.itemsBuilder_ == null) {
                    ensureItemsIsMutable();
                    this.items_.remove(index);
                    onChanged();
                } else {
                    this.itemsBuilder_.remove(index);
                }
                return this;
            }
            
            public KEventItem.Builder getItemsBuilder(int index) {
                return getItemsFieldBuilder().getBuilder(index);
            }
            
            @Override
            public KEventItemOrBuilder getItemsOrBuilder(int index) {
                if (this.itemsBuilder_ == null) {
                    return this.items_.get(index);
                }
                return this.itemsBuilder_.getMessageOrBuilder(index);
            }
            
            @Override
            public List<? extends KEventItemOrBuilder> getItemsOrBuilderList() {
                if (this.itemsBuilder_ != null) {
                    return this.itemsBuilder_.getMessageOrBuilderList();
                }
                return Collections.unmodifiableList(this.items_);
            }
            
            public KEventItem.Builder addItemsBuilder() {
                return getItemsFieldBuilder().addBuilder(KEventItem.getDefaultInstance());
            }
            
            public KEventItem.Builder addItemsBuilder(int index) {
                return getItemsFieldBuilder().addBuilder(index, KEventItem.getDefaultInstance());
            }
            
            public List<KEventItem.Builder> getItemsBuilderList() {
                return getItemsFieldBuilder().getBuilderList();
            }
            
            private RepeatedFieldBuilder<KEventItem, KEventItem.Builder, KEventItemOrBuilder> getItemsFieldBuilder() {
                if (this.itemsBuilder_ == null) {
                    this.itemsBuilder_ = new RepeatedFieldBuilder<>(this.items_, (this.bitField0_ & 1) == 1, getParentForChildren(), isClean());
                    this.items_ = null;
                }
                return this.itemsBuilder_;
            }
            
            @Override
            public final boolean isInitialized() {
                return true;
            }
            
            @Override
            public final Builder setUnknownFields(UnknownFieldSet unknownFields) {
                return this;
            }
            
            @Override
            public final Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
                return this;
            }
        }
        
        @Override
        public CSUploadEvent getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }
        
        public static CSUploadEvent getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }
        
        public static Parser<CSUploadEvent> parser() {
            return PARSER;
        }
        
        @Override
        public Parser<CSUploadEvent> getParserForType() {
            return PARSER;
        }
    }
    
    public interface CSUploadEventOrBuilder extends MessageOrBuilder {
        KEventItem getItems(int i);
        
        int getItemsCount();
        
        List<KEventItem> getItemsList();
        
        KEventItemOrBuilder getItemsOrBuilder(int i);
        
        List<? extends KEventItemOrBuilder> getItemsOrBuilderList();
    }
    
    public static final class SCUploadEvent extends GeneratedMessage implements SCUploadEventOrBuilder {
        private static final SCUploadEvent DEFAULT_INSTANCE = new SCUploadEvent();
        private static final Parser<SCUploadEvent> PARSER = new AbstractParser<SCUploadEvent>() {
            @Override
            public SCUploadEvent parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                try {
                    return new SCUploadEvent(input, extensionRegistry);
                } catch (RuntimeException e) {
                    if (e.getCause() instanceof InvalidProtocolBufferException) {
                        throw ((InvalidProtocolBufferException) e.getCause());
                    }
                    throw e;
                }
            }
        };
        public static final int SUCC_FIELD_NUMBER = 1;
        private static final long serialVersionUID = 0;
        private byte memoizedIsInitialized;
        private boolean succ_;
        
        private SCUploadEvent(GeneratedMessage.Builder<?> builder) {
            super(builder);
            this.memoizedIsInitialized = -1;
        }
        
        private SCUploadEvent() {
            this.memoizedIsInitialized = -1;
            this.succ_ = false;
        }
        
        @Override
        public final UnknownFieldSet getUnknownFields() {
            return UnknownFieldSet.getDefaultInstance();
        }
        
        private SCUploadEvent(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
            this();
            boolean done = false;
            try {
                while (!done) {
                    try {
                        int tag = input.readTag();
                        if (tag != 0) {
                            if (tag == 8) {
                                this.succ_ = input.readBool();
                                continue;
                            }
                            if (input.skipField(tag)) {
                                continue;
                            }
                        }
                        done = true;
                    } catch (InvalidProtocolBufferException e) {
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e2) {
                        throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                    }
                }
            } finally {
            }
        }
        
        public static final Descriptors.Descriptor getDescriptor() {
            return KModelEvent.internal_static_model_SCUploadEvent_descriptor;
        }
        
        @Override
        public GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
            return KModelEvent.internal_static_model_SCUploadEvent_fieldAccessorTable.ensureFieldAccessorsInitialized(SCUploadEvent.class, Builder.class);
        }
        
        @Override
        public boolean getSucc() {
            return this.succ_;
        }
        
        @Override
        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            }
            if (isInitialized == 0) {
                return false;
            }
            this.memoizedIsInitialized = 1;
            return true;
        }
        
        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (this.succ_) {
                output.writeBool(1, this.succ_);
            }
        }
        
        @Override
        public int getSerializedSize() {
            int size = this.memoizedSize;
            if (size != -1) {
                return size;
            }
            int size2 = 0;
            if (this.succ_) {
                size2 = 0 + CodedOutputStream.computeBoolSize(1, this.succ_);
            }
            this.memoizedSize = size2;
            return size2;
        }
        
        public static SCUploadEvent parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }
        
        public static SCUploadEvent parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }
        
        public static SCUploadEvent parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }
        
        public static SCUploadEvent parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }
        
        public static SCUploadEvent parseFrom(InputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }
        
        public static SCUploadEvent parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }
        
        public static SCUploadEvent parseDelimitedFrom(InputStream input) throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }
        
        public static SCUploadEvent parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }
        
        public static SCUploadEvent parseFrom(CodedInputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }
        
        public static SCUploadEvent parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }
        
        @Override
        public Builder newBuilderForType() {
            return newBuilder();
        }
        
        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }
        
        public static Builder newBuilder(SCUploadEvent prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }
        
        @Override
        public Builder toBuilder() {
            return this == DEFAULT_INSTANCE ? new Builder() : new Builder().mergeFrom(this);
        }
        
        @Override
        protected Builder newBuilderForType(GeneratedMessage.BuilderParent parent) {
            Builder builder = new Builder(parent);
            return builder;
        }
        
        public static final class Builder extends GeneratedMessage.Builder<Builder> implements SCUploadEventOrBuilder {
            private boolean succ_;
            
            public static final Descriptors.Descriptor getDescriptor() {
                return KModelEvent.internal_static_model_SCUploadEvent_descriptor;
            }
            
            @Override
            public GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
                return KModelEvent.internal_static_model_SCUploadEvent_fieldAccessorTable.ensureFieldAccessorsInitialized(SCUploadEvent.class, Builder.class);
            }
            
            private Builder() {
                maybeForceBuilderInitialization();
            }
            
            private Builder(GeneratedMessage.BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }
            
            private void maybeForceBuilderInitialization() {
                if (GeneratedMessage.alwaysUseFieldBuilders) {
                }
            }
            
            @Override
            public Builder clear() {
                super.clear();
                this.succ_ = false;
                return this;
            }
            
            @Override
            public Descriptors.Descriptor getDescriptorForType() {
                return KModelEvent.internal_static_model_SCUploadEvent_descriptor;
            }
            
            @Override
            public SCUploadEvent getDefaultInstanceForType() {
                return SCUploadEvent.getDefaultInstance();
            }
            
            @Override
            public SCUploadEvent build() {
                SCUploadEvent result = buildPartial();
                if (result.isInitialized()) {
                    return result;
                }
                throw newUninitializedMessageException((Message) result);
            }
            
            @Override
            public SCUploadEvent buildPartial() {
                SCUploadEvent result = new SCUploadEvent(this);
                result.succ_ = this.succ_;
                onBuilt();
                return result;
            }
            
            @Override
            public Builder mergeFrom(Message other) {
                if (other instanceof SCUploadEvent) {
                    return mergeFrom((SCUploadEvent) other);
                }
                super.mergeFrom(other);
                return this;
            }
            
            public Builder mergeFrom(SCUploadEvent other) {
                if (other == SCUploadEvent.getDefaultInstance()) {
                    return this;
                }
                if (other.getSucc()) {
                    setSucc(other.getSucc());
                }
                onChanged();
                return this;
            }
            
            @Override
            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                SCUploadEvent parsedMessage = null;
                SCUploadEvent parsedMessage2;
                try {
                    try {
                        parsedMessage2 = (SCUploadEvent) SCUploadEvent.PARSER.parsePartialFrom(input, extensionRegistry);
                    } catch (InvalidProtocolBufferException e) {
                        parsedMessage = (SCUploadEvent) e.getUnfinishedMessage();
                        throw e;
                    }
                } catch (Throwable th) {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                    throw th;
                }
                if (parsedMessage2 != null) {
                    mergeFrom(parsedMessage2);
                }
                return this;
            }
            
            @Override
            public boolean getSucc() {
                return this.succ_;
            }
            
            public Builder setSucc(boolean value) {
                this.succ_ = value;
                onChanged();
                return this;
            }
            
            public Builder clearSucc() {
                this.succ_ = false;
                onChanged();
                return this;
            }
            
            @Override
            public final boolean isInitialized() {
                return true;
            }
            
            @Override
            public final Builder setUnknownFields(UnknownFieldSet unknownFields) {
                return this;
            }
            
            @Override
            public final Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
                return this;
            }
        }
        
        @Override
        public SCUploadEvent getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }
        
        public static SCUploadEvent getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }
        
        public static Parser<SCUploadEvent> parser() {
            return PARSER;
        }
        
        @Override
        public Parser<SCUploadEvent> getParserForType() {
            return PARSER;
        }
    }
    
    public interface SCUploadEventOrBuilder extends MessageOrBuilder {
        boolean getSucc();
    }
    
    public static final class KEventItem extends GeneratedMessage implements KEventItemOrBuilder {
        public static final int EVENTID_FIELD_NUMBER = 2;
        public static final int EVENTTYPE_FIELD_NUMBER = 3;
        public static final int TIMESTAMP_FIELD_NUMBER = 1;
        private static final long serialVersionUID = 0;
        private static final KEventItem DEFAULT_INSTANCE = new KEventItem();
        private static final Parser<KEventItem> PARSER = new AbstractParser<KEventItem>() {
            @Override
            public KEventItem parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                try {
                    return new KEventItem(input, extensionRegistry);
                } catch (RuntimeException e) {
                    if (e.getCause() instanceof InvalidProtocolBufferException) {
                        throw ((InvalidProtocolBufferException) e.getCause());
                    }
                    throw e;
                }
            }
        };
        private long eventId_;
        private int eventType_;
        private byte memoizedIsInitialized;
        private long timeStamp_;
        
        private KEventItem(GeneratedMessage.Builder<?> builder) {
            super(builder);
            this.memoizedIsInitialized = -1;
        }
        
        private KEventItem() {
            this.memoizedIsInitialized = -1;
            this.timeStamp_ = 0;
            this.eventId_ = 0;
            this.eventType_ = 0;
        }
        
        @Override
        public final UnknownFieldSet getUnknownFields() {
            return UnknownFieldSet.getDefaultInstance();
        }
        
        private KEventItem(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
            this();
            boolean done = false;
            try {
                while (!done) {
                    try {
                        int tag = input.readTag();
                        if (tag != 0) {
                            if (tag == 8) {
                                this.timeStamp_ = input.readInt64();
                                continue;
                            }
                            if (tag == 16) {
                                this.eventId_ = input.readInt64();
                                continue;
                            }
                            if (tag == 24) {
                                this.eventType_ = input.readEnum();
                                continue;
                            }
                            if (input.skipField(tag)) {
                                continue;
                            }
                        }
                        done = true;
                    } catch (InvalidProtocolBufferException e) {
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e2) {
                        throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                    }
                }
            } finally {
            }
        }
        
        public static final Descriptors.Descriptor getDescriptor() {
            return KModelEvent.internal_static_model_KEventItem_descriptor;
        }
        
        @Override
        public GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
            return KModelEvent.internal_static_model_KEventItem_fieldAccessorTable.ensureFieldAccessorsInitialized(KEventItem.class, Builder.class);
        }
        
        @Override
        public long getTimeStamp() {
            return this.timeStamp_;
        }
        
        @Override
        public long getEventId() {
            return this.eventId_;
        }
        
        @Override
        public int getEventTypeValue() {
            return this.eventType_;
        }
        
        @Override
        public EEventType getEventType() {
            EEventType result = EEventType.valueOf(this.eventType_);
            return result == null ? EEventType.UNRECOGNIZED : result;
        }
        
        @Override
        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            }
            if (isInitialized == 0) {
                return false;
            }
            this.memoizedIsInitialized = 1;
            return true;
        }
        
        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (this.timeStamp_ != 0) {
                output.writeInt64(1, this.timeStamp_);
            }
            if (this.eventId_ != 0) {
                output.writeInt64(2, this.eventId_);
            }
            if (this.eventType_ != EEventType.EEVT_NONE.getNumber()) {
                output.writeEnum(3, this.eventType_);
            }
        }
        
        @Override
        public int getSerializedSize() {
            int size = this.memoizedSize;
            if (size != -1) {
                return size;
            }
            int size2 = 0;
            if (this.timeStamp_ != 0) {
                size2 = 0 + CodedOutputStream.computeInt64Size(1, this.timeStamp_);
            }
            if (this.eventId_ != 0) {
                size2 += CodedOutputStream.computeInt64Size(2, this.eventId_);
            }
            if (this.eventType_ != EEventType.EEVT_NONE.getNumber()) {
                size2 += CodedOutputStream.computeEnumSize(3, this.eventType_);
            }
            this.memoizedSize = size2;
            return size2;
        }
        
        public static KEventItem parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }
        
        public static KEventItem parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }
        
        public static KEventItem parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }
        
        public static KEventItem parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }
        
        public static KEventItem parseFrom(InputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }
        
        public static KEventItem parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }
        
        public static KEventItem parseDelimitedFrom(InputStream input) throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }
        
        public static KEventItem parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }
        
        public static KEventItem parseFrom(CodedInputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }
        
        public static KEventItem parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }
        
        @Override
        public Builder newBuilderForType() {
            return newBuilder();
        }
        
        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }
        
        public static Builder newBuilder(KEventItem prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }
        
        @Override
        public Builder toBuilder() {
            return this == DEFAULT_INSTANCE ? new Builder() : new Builder().mergeFrom(this);
        }
        
        @Override
        protected Builder newBuilderForType(GeneratedMessage.BuilderParent parent) {
            Builder builder = new Builder(parent);
            return builder;
        }
        
        public static final class Builder extends GeneratedMessage.Builder<Builder> implements KEventItemOrBuilder {
            private long eventId_;
            private int eventType_;
            private long timeStamp_;
            
            public static final Descriptors.Descriptor getDescriptor() {
                return KModelEvent.internal_static_model_KEventItem_descriptor;
            }
            
            @Override
            public GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
                return KModelEvent.internal_static_model_KEventItem_fieldAccessorTable.ensureFieldAccessorsInitialized(KEventItem.class, Builder.class);
            }
            
            private Builder() {
                this.eventType_ = 0;
                maybeForceBuilderInitialization();
            }
            
            private Builder(GeneratedMessage.BuilderParent parent) {
                super(parent);
                this.eventType_ = 0;
                maybeForceBuilderInitialization();
            }
            
            private void maybeForceBuilderInitialization() {
                if (GeneratedMessage.alwaysUseFieldBuilders) {
                }
            }
            
            @Override
            public Builder clear() {
                super.clear();
                this.timeStamp_ = 0;
                this.eventId_ = 0;
                this.eventType_ = 0;
                return this;
            }
            
            @Override
            public Descriptors.Descriptor getDescriptorForType() {
                return KModelEvent.internal_static_model_KEventItem_descriptor;
            }
            
            @Override
            public KEventItem getDefaultInstanceForType() {
                return KEventItem.getDefaultInstance();
            }
            
            @Override
            public KEventItem build() {
                KEventItem result = buildPartial();
                if (result.isInitialized()) {
                    return result;
                }
                throw newUninitializedMessageException((Message) result);
            }
            
            @Override
            public KEventItem buildPartial() {
                KEventItem result = new KEventItem(this);
                result.timeStamp_ = this.timeStamp_;
                result.eventId_ = this.eventId_;
                result.eventType_ = this.eventType_;
                onBuilt();
                return result;
            }
            
            @Override
            public Builder mergeFrom(Message other) {
                if (other instanceof KEventItem) {
                    return mergeFrom((KEventItem) other);
                }
                super.mergeFrom(other);
                return this;
            }
            
            public Builder mergeFrom(KEventItem other) {
                if (other == KEventItem.getDefaultInstance()) {
                    return this;
                }
                if (other.getTimeStamp() != 0) {
                    setTimeStamp(other.getTimeStamp());
                }
                if (other.getEventId() != 0) {
                    setEventId(other.getEventId());
                }
                if (other.eventType_ != 0) {
                    setEventTypeValue(other.getEventTypeValue());
                }
                onChanged();
                return this;
            }
            
            @Override
            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                KEventItem parsedMessage = null;
                KEventItem parsedMessage2;
                try {
                    try {
                        parsedMessage2 = (KEventItem) KEventItem.PARSER.parsePartialFrom(input, extensionRegistry);
                    } catch (InvalidProtocolBufferException e) {
                        parsedMessage = (KEventItem) e.getUnfinishedMessage();
                        throw e;
                    }
                } catch (Throwable th) {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                    throw th;
                }
                if (parsedMessage2 != null) {
                    mergeFrom(parsedMessage2);
                }
                return this;
            }
            
            @Override
            public long getTimeStamp() {
                return this.timeStamp_;
            }
            
            public Builder setTimeStamp(long value) {
                this.timeStamp_ = value;
                onChanged();
                return this;
            }
            
            public Builder clearTimeStamp() {
                this.timeStamp_ = 0;
                onChanged();
                return this;
            }
            
            @Override
            public long getEventId() {
                return this.eventId_;
            }
            
            public Builder setEventId(long value) {
                this.eventId_ = value;
                onChanged();
                return this;
            }
            
            public Builder clearEventId() {
                this.eventId_ = 0;
                onChanged();
                return this;
            }
            
            @Override
            public int getEventTypeValue() {
                return this.eventType_;
            }
            
            public Builder setEventTypeValue(int value) {
                this.eventType_ = value;
                onChanged();
                return this;
            }
            
            @Override
            public EEventType getEventType() {
                EEventType result = EEventType.valueOf(this.eventType_);
                return result == null ? EEventType.UNRECOGNIZED : result;
            }
            
            public Builder setEventType(EEventType value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.eventType_ = value.getNumber();
                onChanged();
                return this;
            }
            
            public Builder clearEventType() {
                this.eventType_ = 0;
                onChanged();
                return this;
            }
            
            @Override
            public final boolean isInitialized() {
                return true;
            }
            
            @Override
            public final Builder setUnknownFields(UnknownFieldSet unknownFields) {
                return this;
            }
            
            @Override
            public final Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
                return this;
            }
        }
        
        @Override
        public KEventItem getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }
        
        public static KEventItem getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }
        
        public static Parser<KEventItem> parser() {
            return PARSER;
        }
        
        @Override
        public Parser<KEventItem> getParserForType() {
            return PARSER;
        }
    }
    
    public interface KEventItemOrBuilder extends MessageOrBuilder {
        long getEventId();
        
        EEventType getEventType();
        
        int getEventTypeValue();
        
        long getTimeStamp();
    }
}
