-- 2030 PW/tunnel: 1002 name, 1004 uuid, 1005 monitored, 1022 device, 1100/1101/1102/1107
-- province/city/district/site, 1103 full name, 1104 device type, 1213 service type; 10001/10002 inbound/outbound
-- flow, 10027 usage (%).
CREATE TABLE r2030 (time_id BIGINT, period INT, r2030_p1002 VARCHAR, r2030_p1004 VARCHAR, r2030_p1005 VARCHAR,
    r2030_p1022 VARCHAR, r2030_p1100 VARCHAR, r2030_p1101 VARCHAR, r2030_p1102 VARCHAR, r2030_p1103 VARCHAR,
    r2030_p1104 VARCHAR, r2030_p1107 VARCHAR, r2030_p1213 VARCHAR, r2030_i10001 DOUBLE, r2030_i10002 DOUBLE,
    r2030_i10027 DOUBLE);
INSERT INTO r2030 SELECT time_id, period, p1002, p1004, p1005, p1022, p1100, p1101, p1102, p1103, p1104, p1107,
    p1213, i10001 * factor, i10002 * factor, i10027 * factor
FROM perf_slot CROSS JOIN (VALUES
('PW-01', 'u2030-01', '1', 'PE-XA-01', 'Shaanxi', 'Xi''an', 'Yanta', 'XA-PW-01', 'ptn', 'XA-Site-1', 'L3VPNService',
    300, 200, 85),
('PW-02', 'u2030-02', '1', 'PE-BJ-01', 'Shaanxi', 'Baoji', 'Weibin', 'BJ-PW-02', 'ptn', 'BJ-Site-1', 'L2VPNService',
    150, 120, 45),
('PW-03', 'u2030-03', '1', 'PE-SZ-01', 'Guangdong', 'Shenzhen', 'Nanshan', 'SZ-PW-03', 'ptn', 'SZ-Site-1',
    'L3VPNService', 500, 350, 70),
('PW-04', 'u2030-04', '0', 'PE-GZ-01', 'Guangdong', 'Guangzhou', 'Tianhe', 'GZ-PW-04', 'ip', 'GZ-Site-1',
    'L3VPNService', 100, 90, 20)
) AS v (p1002, p1004, p1005, p1022, p1100, p1101, p1102, p1103, p1104, p1107, p1213, i10001, i10002, i10027);

INSERT INTO threshold VALUES ('2030', 10001, 1, 400), ('2030', 10001, 2, 250), ('2030', 10002, 1, 300),
    ('2030', 10002, 2, 200), ('2030', 10027, 1, 80), ('2030', 10027, 2, 60);
INSERT INTO area_property VALUES ('2030', 1101);
