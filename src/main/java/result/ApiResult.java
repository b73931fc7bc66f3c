package result;

/**
 * 返回结果接口，提供返回码和描述信息。
 */
public interface ApiResult {

    /**
     * 获取返回码
     *
     * @return 返回码
     */
    int getResponseCode();

    /**
     * 获取描述信息
     *
     * @return 返回结果描述
     */
    String getDescription();
}
