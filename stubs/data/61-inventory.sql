-- Inventory: the property column behind each inventory field of a resource type (area2 = the city), and the
-- property holding each resource's data-source resource id. The rows are those of the tables r<type>.
CREATE TABLE inv_field (res_type INT, field VARCHAR(32), prop_id INT, PRIMARY KEY (res_type, field));
CREATE TABLE inv_dsrc (res_type INT PRIMARY KEY, prop_id INT);

INSERT INTO inv_field (res_type, field, prop_id) VALUES
    (2080, 'showName', 1002), (2080, 'uuid', 1004), (2080, 'area2', 1101), (2080, 'portRole', 1007),
    (2080, 'device', 1022);
INSERT INTO inv_dsrc (res_type, prop_id) VALUES (2080, 1022);
