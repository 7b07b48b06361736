package kd.bos.org.opplugin.model;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;

import kd.bos.entity.ExtendedDataEntity;
import kd.bos.exception.KDBizException;
import kd.bos.org.model.OrgConfig;
import kd.bos.org.opplugin.IOrgOpValidatorHandler;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;

/**
 * 组织操作上下文：一次组织操作的变更数据、数据提供者、配置、数据包和校验结果。
 */
public class OrgOpContext {

    private final OrgChangeDataProvider changeDataProvider = new OrgChangeDataProvider();

    private final OrgDataProvider dataProvider = new OrgDataProvider();

    private final Map<Long, ExtendedDataEntity> dataEntityMap = new HashMap<>();

    private final Collection<Long> errorIds = new LinkedHashSet<>();

    /**
     * The default handler throws the message; the save operation sets its own.
     */
    private IOrgOpValidatorHandler validatorHandler = (dataEntity, message) -> {
        throw new KDBizException(message);
    };

    public OrgChangeDataProvider getChangeDataProvider() {
        return changeDataProvider;
    }

    public OrgDataProvider getDataProvider() {
        return dataProvider;
    }

    /**
     * 组织配置（多根、长编码分隔符）
     */
    public OrgConfig getConfigProvider() {
        return OrgUnitServiceHelper.getOrgConfig();
    }

    /**
     * Org id -> the operation's data entity; filled by the caller.
     */
    public Map<Long, ExtendedDataEntity> getDataEntityMap() {
        return dataEntityMap;
    }

    /**
     * Ids of the orgs that earlier checks failed; filled by the caller.
     */
    public Collection<Long> getErrorIds() {
        return errorIds;
    }

    public IOrgOpValidatorHandler getValidatorHandler() {
        return validatorHandler;
    }

    public void setValidatorHandler(IOrgOpValidatorHandler validatorHandler) {
        this.validatorHandler = validatorHandler;
    }
}
